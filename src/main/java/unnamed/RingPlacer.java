/*
 * A timed area attack driven by animation frames, with a 48x48 hit area at its start point. On
 * frame 1 it adds effects and overlays at eight points 32 pixels around its position, calls
 * trigger and shakes the screen. On frame 3 it adds a MapActor and lays out count rings of eight
 * ShieldSprites, each ring further out by spacing and delayed four more ticks.
 */
package unnamed;

public final class RingPlacer extends ActorSprite {
   private TargetSlot shieldHit;
   private int count;
   private int spacing;

   public RingPlacer(Actor actor, TargetSlot hit, TargetSlot shieldHit, int count, int spacing, int x, int y, int z) {
      super(actor.getGame(), x, y, 0);
      super.setBody(actor);
      super.setTarget(hit);
      this.spacing = spacing;
      this.shieldHit = shieldHit;
      this.count = count;
      Rect rect = new Rect(x, y, 48, 48);
      super.setArea(rect);
   }

   protected final void onFrameChange(int frame) {
      if(frame == 1) {
         int centerX = this.getX();
         int centerY = this.getY();
         // Eight points 45 degrees apart form the ring; at angle 0 the point is (centerX +
         // 32*1024>>10, centerY) = (centerX+32, centerY).
         for(int i = 0; i < 8; ++i) {
            int angle = i * 45;
            // the trig tables are scaled by 1024
            int px = centerX + (32 * MathUtil.cos(angle) >> 10);
            int py = centerY + (32 * MathUtil.sin(angle) >> 10);
            super.getGame().addEffect((byte)4, px, py, 0, 0);
            super.getGame().addOverlay((byte)5, px, py, 0, 0);
         }

         super.trigger();
         super.getGame().setShake(8);
         return;
      }
      if(frame == 3) {
         MapActor anim = new MapActor(super.getGame(), (byte)9, this.getX(), this.getY(), 0);
         super.getGame().getUnitLayer().addChild(anim);
         int centerX = this.getX();
         int centerY = this.getY();

         for(int ring = 0; ring < this.count; ++ring) {
            // Radii grow linearly: with spacing 16 and count 3, the rings sit at 32, 48 and 64
            // pixels with delays 8, 12 and 16.
            int radius = 32 + ring * this.spacing;

            for(int i = 0; i < 8; ++i) {
               int angle = i * 45;
               int px = centerX + (radius * MathUtil.cos(angle) >> 10);
               int py = centerY + (radius * MathUtil.sin(angle) >> 10);
               // Shields use the actor's body and the separate shieldHit slot, not the main
               // target.
               ShieldSprite sprite = new ShieldSprite(super.getBody(), this.shieldHit, px, py, 0);
               sprite.setDelay(8 + (ring << 2));
               super.getGame().getUnitLayer().addChild(sprite);
            }
         }
      }

   }

   /**
    * Each actor hit gets setHurt(8), with no knockback.
    */
   public final void onHit(Actor actor) {
      actor.setHurt(8);
   }

   public final void onExpire() {
   }
}
