/*
 * Shows the action menu for a map location and runs the chosen action. Most actions push a panel
 * or screen onto Config.getScreen() with this menu as its parent. Bounty turn-in, paid rest and
 * leaving are the only actions with checks of their own.
 */
package unnamed;

public final class LocationMenu extends SelectMenu {
   /**
    * One row of action codes per location kind, indexed by location.getKind(); each row begins
    * with 16 and ends with 2.
    */
   private static short[][] menuTable = new short[][]{{16, 7, 2}, {16, 2}, {16, 2}, {16, 23, 24, 2}, {16, 18, 21, 2}, {16, 17, 2}, {16, 28, 2}, {16, 2}, {16, 2}, {16, 2}, {16, 27, 52, 2}, {16, 2}, {16, 2}, {16, 2}, {16, 2}, {16, 2}, {16, 2}};
   private Switch location;

   public LocationMenu(Switch location) {
      super(null, menuTable[location.getKind()]);
      this.location = location;
   }

   public final void onEvent(Scene scene, short action) {
      switch(action) {
      case 2:
         scene.markFinished();
         return;
      case 7:
         // With no bounties a refusal is shown. Otherwise only kind 0 acts: it finishes this menu,
         // then shows a not-done message while getBountyZone() is 0 or more, or the reward screen
         // if not.
         if (SaveManager.getProgress().getBountyCount() <= 0) {
            Config.getScreen().addChild(new CharacterPanel(this, this.location.getKind(), "现在还没有任务给你"));
         } else if (this.location.getKind() == 0) {
            scene.markFinished();
            if (SaveManager.getProgress().getBountyZone() >= 0) {
               Config.getScreen().addChild(new CharacterPanel(this, this.location.getKind(), "你好像还没完成我的要求啊"));
            } else {
               Config.getScreen().addChild(new RewardScreen(this));
            }
         }
         break;
      case 16:
         Config.getScreen().addChild(new CharacterPanel(this, this.location.getKind()));
         return;
      case 17:
         Config.getScreen().addChild(new InventoryPanel(this, (byte)1));
         return;
      case 18:
         Config.getScreen().addChild(new InventoryPanel(this, (byte)0));
         return;
      case 21:
         Config.getScreen().addChild(new EquipmentPanel(this, (byte)3, null));
         return;
      case 22:
         Config.getScreen().addChild(new StatusMenu(this));
         return;
      case 23:
         Config.getScreen().addChild(new StorageScreen(this, 0, 0));
         return;
      case 24:
         Config.getScreen().addChild(new StorageScreen(this, 1, 1));
         return;
      case 27:
         Config.getScreen().addChild(new ChallengeSelectScreen(this));
         return;
      case 28:
         // Resting is refused only when HP and MP are both at their computed maximums.
         if (SaveManager.getHero().getHp() >= SaveManager.getHero().computeMaxHp() && SaveManager.getHero().getMp() >= SaveManager.getHero().computeMaxMp()) {
            Config.getScreen().addChild(new CharacterPanel(this, this.location.getKind(), "你现在充满活力，不需要休息。"));
            return;
         } else {
            // Cost is the total missing HP and MP divided by 10, at least 1; e.g. 35 HP and 12 MP
            // missing gives 47/10 = 4, and 5 missing gives 1.
            int cost = Math.max(1, (SaveManager.getHero().computeMaxHp() - SaveManager.getHero().getHp() + (SaveManager.getHero().computeMaxMp() - SaveManager.getHero().getMp())) / 10);
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("是否花费");
            buffer.append(new StringBuffer().append("|cff0000").append(cost).append("|").toString());
            buffer.append("金钱来回复体力和魔力？");
            Config.getScreen().addChild(new PurchaseAction(this, buffer.toString(), cost));
            return;
         }
      case 52:
         Config.getScreen().addChild(new TitleSelectScreen(this));
         return;
      default:
         return;
      }
   }
}
