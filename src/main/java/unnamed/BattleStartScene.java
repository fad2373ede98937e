/*
 * Slide banner whose removal ends the sequence: it resets the owner's player, moves the controller
 * to a newly built main scene and queues a score-submit task.
 */
package unnamed;

final class BattleStartScene extends SlideBanner {

   private final BuildingPanel owner;


   BattleStartScene(BuildingPanel owner, int type, int duration) {
      super(2, 20);
      this.owner = owner;
   }

   public final void onDetached() {
      super.onDetached();
      this.owner.getPlayer().setHp(1);
      this.owner.getPlayer().setMp(1);
      this.owner.getPlayer().setRow(Actor.ROW_IDLE);
      WorldMap worldMap;
      (worldMap = this.owner.getController().createMainScene()).setStart(1, 255, 314);
      this.owner.getController().switchScene(worldMap);
      Config.getScreen().addChild(new ScoreSubmitTask2(this, null));
   }

   /**
    * Static accessor so the queued task, which is given this scene, can reach the owning panel.
    */
   static BuildingPanel getOwner(BattleStartScene scene) {
      return scene.owner;
   }
}
