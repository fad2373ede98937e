/*
 * An 8x8 door trap placed from the DoorData tables by index. When interacted with while unlocked,
 * it looks up the linked door; if one exists, it targets that door's stage with this door's
 * direction and a position 16 pixels from the linked door, otherwise it targets stage -1. Either
 * way it sets leaving to 2, adds an EffectSkill on the player and starts the controller's
 * transition. Locking hides the marker and suppresses both interact and the launch on enter.
 */
package unnamed;

import game.soullight.DoorData;

public final class MapMarker extends Trap {
   private int index;
   private boolean locked;

   public MapMarker(BattleScene scene, SpriteData data, int index) {
      super(scene, data);
      super.setSize(8, 8);
      this.index = index;
      super.setPosition(DoorData.doorXs[index], DoorData.doorYs[index]);
   }

   public final int getIndex() {
      return this.index;
   }

   public final void interact() {
      if(this.locked) {
         return;
      }
      short link;
      if((link = DoorData.doorTargets[this.index]) >= 0) {
         byte map = DoorData.doorStageIds[link];
         short x = DoorData.doorXs[link];
         short y = DoorData.doorYs[link];
         byte direction;
         // Direction 0 to 3 becomes 0, 90, 180 or 270 degrees; direction 1 gives angle 90, so dx
         // is 16*0>>10 = 0 and dy is 16*1024>>10 = 16.
         int angle = (direction = DoorData.doorDirections[this.index]) * 90;
         // step 16 pixels out of the target marker, trig tables are scaled by 1024
         int dx = 16 * MathUtil.cos(angle) >> 10;
         int dy = 16 * MathUtil.sin(angle) >> 10;
         super.getGame().setLeaving((byte)2);
         super.getGame().setTarget(map, direction, x + dx, y + dy);
         super.getGame().getUnitLayer().addChild(new EffectSkill(super.getGame(), super.getGame().getPlayer(), 1, direction));
         super.getGame().getController().startTransition();
         return;
      }
      // With no linked door the target is stage -1, direction 0, at position 0,0.
      super.getGame().setLeaving((byte)2);
      super.getGame().setTarget(-1, 0, 0, 0);
      super.getGame().getUnitLayer().addChild(new EffectSkill(super.getGame(), super.getGame().getPlayer(), 1, 0));
      super.getGame().getController().startTransition();
   }

   public final boolean isVisible() {
      return super.isVisible() && !this.locked;
   }

   protected final void onEnter() {
      // launch(14) runs only for unlocked markers.
      if(!this.locked) {
         super.launch(14);
      }
   }

   protected final void onExit() {
   }

   public final void lock() {
      this.locked = true;
   }

   public final void unlock() {
      this.locked = false;
   }
}
