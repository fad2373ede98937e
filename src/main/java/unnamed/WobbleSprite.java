/*
 * A track sprite tied to an ItemPickup: each time an animation row ends, it jumps to a random
 * offset within 8 pixels and calls moveTo(0), and every frame is drawn raised by the host's bounce
 * height.
 */
package unnamed;

final class WobbleSprite extends TrackWalker {
   private final ItemPickup host;

   WobbleSprite(ItemPickup host, SpriteData sprite) {
      super(sprite);
      this.host = host;
   }

   public final void onEnd(int row) {
      this.setPosition(MathUtil.randomRange(-8, 8), MathUtil.randomRange(-8, 8));
      this.moveTo(0);
   }

   public final void drawFrame(OffsetGraphics g, int row, int col, int trans, int offX, int offY) {
      super.drawFrame(g, row, col, trans, offX, offY - ItemPickup.getBounceHeight(this.host));
   }
}
