package unnamed;

final class BattleStartScene extends SlideBanner {

   private final BuildingPanel owner;


   BattleStartScene(BuildingPanel owner, int x, int y) {
      super(2, 20);
      this.owner = owner;
   }

   public final void onShow() {
      super.onShow();
      this.owner.getPlayer().setPartySize(1);
      this.owner.getPlayer().setMode(1);
      this.owner.getPlayer().setRound(0);
      WorldMap worldMap;
      (worldMap = this.owner.getController().createWorldMap()).setNode(1, 255, 314);
      this.owner.getController().setWorldMap(worldMap);
      Config.getInstance().push(new ScoreSubmitTask2(this, null));
   }

   static BuildingPanel getOwner(BattleStartScene scene) {
      return scene.owner;
   }
}
