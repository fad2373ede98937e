/*
 * A battle scene with a fixed player: the constructor plays music track 2, calls setStart(0, 224,
 * 240) and turns riding off, createPlayer refills HP to the maximum, and canMove, canToggleMount
 * and allowsMount all return false. onBattleBegin spawns up to two opponents from the template's
 * present counts. removeUnit drops each defeated actor and, once no monsters remain, adds a
 * ScoreSubmitState to the controller's overlay. onDefeat adds a BattleStartScene there instead.
 */
package unnamed;

public final class BuildingPanel extends BattleScene {
   private CharacterTemplate opponentData;
   private static final int[] slotOffsets = new int[]{200, 280};

   public BuildingPanel(GameController controller, int width, int height, CharacterTemplate config) {
      super(controller, 84, width, height);
      this.opponentData = config;
      Config.playMusic(2);
      super.setStart(0, 224, 240);
      setRiding(false);
   }

   public final boolean canMove() {
      return false;
   }

   public final boolean canToggleMount() {
      return false;
   }

   public final void removeUnit(Actor actor) {
      super.getMonsters().removeElement(actor);
      // The check uses <= 0, so the end state is queued on the removal that empties the list: with
      // one monster left, the count goes from 1 to 0 and the overlay child is added.
      if(super.getMonsterCount() <= 0) {
         super.getController().getOverlay().addChild(new ScoreSubmitState(this, 1, 20));
         return;
      }

   }

   public final void onDefeat() {
      super.getController().getOverlay().addChild(new BattleStartScene(this, 2, 20));
   }

   public final boolean canUseItem() {
      // Items are allowed only while the player's HP is above zero.
      return super.getPlayer().getHp() > 0;
   }

   public final void createPlayer() {
      super.createPlayer();
      super.getPlayer().setHp(super.getPlayer().getMaxHp());
   }

   public final boolean allowsMount() {
      return false;
   }

   public final void onBattleBegin() {
      // Slot i spawns at x 288 and y slotOffsets[i], so slot 0 sits at y 200 and slot 1 at y 280;
      // a slot is skipped unless present[i] is positive.
      for(int i = 0; i < 2; ++i) {
         if(this.opponentData.present[i] > 0) {
            Widget widget;
            switch(i) {
            case 0:
               widget = new SkillCaster(this, this.opponentData);
               break;
            case 1:
               widget = new SkillCaster2(this, this.opponentData);
               break;
            default:
               widget = new Enemy(this, i, this.opponentData);
               break;
            }
            // The cast requires the chosen widget to be an Enemy; the same object goes into the
            // monster list that removeUnit counts and into the unit layer.
            Enemy enemy = (Enemy) widget;
            widget.setPosition(288, slotOffsets[i]);
            super.getMonsters().addElement(enemy);
            super.getUnitLayer().addChild(enemy);
         }
      }

   }

   public final boolean isIdle() {
      return true;
   }

   static CharacterTemplate getOpponentData(BuildingPanel panel) {
      return panel.opponentData;
   }
}
