package unnamed;

import game.soullight.LevelTables;

public final class MapMarker extends Trap {
   private int index;
   private boolean locked;

   public MapMarker(BattleScene scene, SpriteData data, int index) {
      super(scene, data);
      super.setSize(8, 8);
      this.index = index;
      super.setPosition(LevelTables.markerX[index], LevelTables.markerY[index]);
   }

   public final int getIndex() {
      return this.index;
   }

   public final void reset() {
      if(this.locked) {
         return;
      }
      short link;
      if((link = LevelTables.markerLink[this.index]) >= 0) {
         byte map = LevelTables.markerMap[link];
         short x = LevelTables.markerX[link];
         short y = LevelTables.markerY[link];
         byte direction;
         int angle = (direction = LevelTables.markerDirection[this.index]) * 90;
         // step 16 pixels out of the target marker, trig tables are scaled by 1024
         int dx = 16 * MathUtil.cos(angle) >> 10;
         int dy = 16 * MathUtil.sin(angle) >> 10;
         super.getGame().setState((byte)2);
         super.getGame().setWarp(map, direction, x + dx, y + dy);
         super.getGame().getSpriteList().add(new SpriteSet(super.getGame(), super.getGame().getPlayer(), 1, direction));
         super.getGame().getController().startTransition();
         return;
      }
      super.getGame().setState((byte)2);
      super.getGame().setWarp(-1, 0, 0, 0);
      super.getGame().getSpriteList().add(new SpriteSet(super.getGame(), super.getGame().getPlayer(), 1, 0));
      super.getGame().getController().startTransition();
   }

   public final boolean isVisible() {
      return super.isVisible() && !this.locked;
   }

   protected final void onEnter() {
      if(!this.locked) {
         super.setDirection(14);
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
