package unnamed;

final class WobbleSprite extends TrackWalker {
   private final ItemPickup host;

   WobbleSprite(ItemPickup host, SpriteData data) {
      super(data);
      this.host = host;
   }

   public final void onEnd(int i) {
      this.setPosition(MathUtil.randomRange(-8, 8), MathUtil.randomRange(-8, 8));
      this.moveTo(0);
   }

   public final void drawTile(OffsetGraphics g, int tx, int ty, int ti, int ax, int ay) {
      super.drawTile(g, tx, ty, ti, ax, ay - ItemPickup.getWaitTicks(this.host));
   }
}
