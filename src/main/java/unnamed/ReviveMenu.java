/*
 * Battle panel with two key actions. Key 32 leaves with 1 HP by replacing the screen with game
 * controller 0. Key 64 works only while save flag 2 is set and goes through level checks to one of
 * three dialogs.
 */
package unnamed;

import game.soullight.SoulLight;

public final class ReviveMenu extends ScrollPanel {
   private BattleScene owner;

   public ReviveMenu(BattleScene owner) {
      super(null, Config.getScreenWidth(), 80);
      this.owner = owner;
   }

   protected final void paintContent(OffsetGraphics g) {
      // 16777215 is 0xFFFFFF, white as an RGB value.
      g.setColor(16777215);
      g.drawText("\u4f53\u529b\u8017\u5c3d\uff01", this.getWidth() >> 1, 8, 17);
      g.drawText("\u56de\u57ce", 4, this.getHeight() - 2, 36);
      // Uses the same flag 2 test that gates key 64, so this label appears only when that key
      // acts.
      if (SaveManager.getFlags().isFlagSet((byte)2)) {
         g.drawText("\u539f\u5730\u590d\u6d3b", this.getWidth() - 4, this.getHeight() - 2, 40);
      }

   }

   protected final boolean dispatchKey(int type, int key) {
      switch(type) {
      case 0:
         switch(key) {
         case 32:
            this.owner.getPlayer().setHp(1);
            Config.setScreen(SoulLight.createGameController(0));
            break;
         case 64:
            if (SaveManager.getFlags().isFlagSet((byte)2)) {
               // Adds 2 to the level. At 97 or more an OwnerButton dialog opens. Otherwise, with
               // flag 0 clear and level 28 or more, a ReviveOption dialog opens; in any other case
               // the confirm dialog opens at once. Example: level 28 without flag 0 gives 30,
               // which takes the middle branch.
               if (SaveManager.getHero().getLevel() + 2 >= 99) {
                  Config.getScreen().addChild(new OwnerButton(this, "\u4eba\u7269\u6700\u9ad8\u7b49\u7ea7\u4e3a99\u7ea7\uff0c\u4f7f\u7528\u539f\u5730\u590d\u6d3b\u529f\u80fd\u4f7f\u7b49\u7ea7\u63d0\u5347\u81f399\u7ea7\u540e\uff0c\u5347\u7ea7\u529f\u80fd\u5c06\u4e0d\u518d\u6709\u6548\uff0c\u53ea\u80fd\u539f\u5730\u6ee1\u72b6\u6001\u590d\u6d3b\u5e76\u8865\u5145\u6ee1\u8840\u74f6\u548c\u84dd\u74f6\u3002\u662f\u5426\u7ee7\u7eed\u4f7f\u7528\u539f\u5730\u590d\u6d3b\u529f\u80fd\uff1f"));
               } else if (!SaveManager.getFlags().isFlagSet((byte)0) && SaveManager.getHero().getLevel() + 2 >= 30) {
                  Config.getScreen().addChild(new ReviveOption(this, "\u4f7f\u7528\u539f\u5730\u590d\u6d3b\u63d0\u5347\u7b49\u7ea7\u540e\u5c06\u8d85\u8fc7\u7b49\u7ea7\u9650\u5236\uff0c\u662f\u5426\u5f00\u542f\u7b49\u7ea7\u4e0a\u9650\u529f\u80fd\uff1f"));
               } else {
                  this.showReviveConfirm();
               }
            }
         }
      }

      // Returns false for every key, handled or not.
      return false;
   }

   public final void showReviveConfirm() {
      Config.getScreen().addChild(new ContinueAction(this, null, 5));
   }

   static BattleScene getOwner(ReviveMenu menu) {
      return menu.owner;
   }
}
