/*
 * A menu of paid features that builds its option list once in the constructor and lets the player
 * cycle through and confirm entries. Each option pairs an id string with a label, and the id,
 * parsed back to an int, picks both the action and how the row is drawn. Once flag 0, 1 or 3 is
 * set, that row is drawn as an outlined "already unlocked" label, and confirming it does nothing.
 * Selection wraps at both ends; keys are acted on only while getState() is 1, but every key still
 * reaches the superclass.
 */
package unnamed;

import java.util.Vector;

public final class UpgradeMenu extends ScrollPanel {
   /**
    * The first element of each row is its id string; positions in options differ from these ids
    * when row 0 is left out.
    */
   private static final Object[][] menuItems = new Object[][]{{"0", "开启等级上限"}, {"1", "开启三倍经验金钱"}, {"2", "连升三级"}, {"3", "开启双倍掉宝"}, {"4", "金钱礼包"}, {"5", "巨龙宝库"}};
   private Vector options;
   private int selected;

   public UpgradeMenu(Scene scene) {
      super(null);
      this.options = new Vector();
      // The level-cap unlock is offered only at level 30 or above.
      if(SaveManager.getHero().getLevel() >= 30) {
         this.options.addElement(menuItems[0]);
      }

      this.options.addElement(menuItems[1]);
      this.options.addElement(menuItems[2]);
      this.options.addElement(menuItems[3]);
      this.options.addElement(menuItems[4]);
      int progress;
      // The treasury row needs the last digit of progress level 0 to be 2 or more; for example 12
      // qualifies and 20 does not.
      if((progress = SaveManager.getProgress().getLevel(0)) % 10 >= 2) {
         this.options.addElement(menuItems[5]);
      }

   }

   protected final boolean onKeyPress(int type, int key) {
      if(this.getState() == 1) {
         switch(type) {
         case 0:
            switch(key) {
            case 1:
            case 2048:
               if(this.selected > 0) {
                  --this.selected;
               } else {
                  // Wraps around: stepping back from 0 jumps to the last option.
                  this.selected = this.options.size() - 1;
               }
               break;
            case 2:
            case 131072:
               if(this.selected < this.options.size() - 1) {
                  ++this.selected;
               } else {
                  this.selected = 0;
               }
               break;
            case 16:
            case 32:
            case 16384:
               int optionId;
               // The id, not the list position, picks the action, so the branches stay correct
               // when optional rows are missing.
               switch(optionId = Integer.parseInt(((Object[])this.options.elementAt(this.selected))[0].toString())) {
               case 0:
                  if(!SaveManager.getFlags().isFlagSet((byte)0)) {
                     Config.getScreen().addChild(new PurchaseDialog(null, 0));
                  }
                  break;
               case 1:
                  if(!SaveManager.getFlags().isFlagSet((byte)1)) {
                     Config.getScreen().addChild(new PurchaseDialog(null, 1));
                  }
                  break;
               case 2:
                  // With flag 0 set, a level above 96 (for example 97 + 3 = 100 > 99) first gets a
                  // confirmation about the level 99 cap; without flag 0, a level above 27 is
                  // offered the cap unlock instead; otherwise the purchase dialog opens directly.
                  if(SaveManager.getFlags().isFlagSet((byte)0)) {
                     if(SaveManager.getHero().getLevel() + 3 > 99) {
                        Config.getScreen().addChild(new ExitToTitleOption(this, "人物最高等级为99级，使用连升三级功能使等级提升至99级后，升级功能将不再有效，只能获得金币和宝箱的奖励。是否继续使用连升三级功能？"));
                        break;
                     }

                     Config.getScreen().addChild(new PurchaseDialog(null, 2));
                     break;
                  }

                  if(SaveManager.getHero().getLevel() + 3 > 30) {
                     Config.getScreen().addChild(new StartGameButton(this, "使用连升三级功能后，将超过等级限制，是否开启等级上限功能？"));
                     break;
                  }

                  Config.getScreen().addChild(new PurchaseDialog(null, 2));
                  break;
               case 3:
                  // The PurchaseDialog codes differ from the option ids: id 3 opens code 9 and id
                  // 4 opens code 7.
                  if(!SaveManager.getFlags().isFlagSet((byte)3)) {
                     Config.getScreen().addChild(new PurchaseDialog(null, 9));
                  }
                  break;
               case 4:
                  // The gold pack has no flag check, so it is always offered.
                  Config.getScreen().addChild(new PurchaseDialog(null, 7));
                  break;
               case 5:
                  Config.getScreen().addChild(new GiftShopPanel(this));
               }
            }
         }
      }

      return super.onKeyPress(type, key);
   }

   protected final void paintContent(OffsetGraphics g) {
      int count = this.options.size();
      // The height minus 32 pixels is split into count+1 bands; with height 240 and 6 options each
      // row is 208/7 = 29 pixels tall, and the first row is drawn at y 45.
      int rowHeight = (this.getHeight() - 32) / (count + 1);
      int rowWidth = this.getWidth() - 32;
      int rowY = rowHeight + 16;
      int centerX = this.getWidth() >> 1;

      for(int i = 0; i < count; ++i) {
         Object[] option = (Object[])this.options.elementAt(i);
         UiRenderer.drawPaneDark(g, centerX, rowY, rowWidth, rowHeight, 3);
         int optionId = Integer.parseInt(option[0].toString());
         int y = rowY;
         int x = centerX;
         switch(optionId) {
         case 0:
            if(!SaveManager.getFlags().isFlagSet((byte)0)) {
               UiRenderer.drawColoredText(g, "开启等级上限", x, y, 3);
               break;
            }

            g.drawOutlinedText("等级上限已开启", x, y, 3, 6579300, 13158600);
            break;
         case 1:
            if(!SaveManager.getFlags().isFlagSet((byte)1)) {
               UiRenderer.drawColoredText(g, "开启三倍经验金钱", x, y, 3);
               break;
            }

            g.drawOutlinedText("三倍经验金钱已开启", x, y, 3, 6579300, 13158600);
            break;
         case 2:
            UiRenderer.drawColoredText(g, "连升三级", x, y, 3);
            break;
         case 3:
            if(!SaveManager.getFlags().isFlagSet((byte)3)) {
               UiRenderer.drawColoredText(g, "开启双倍掉宝", x, y, 3);
               break;
            }

            g.drawOutlinedText("双倍掉宝已开启", x, y, 3, 6579300, 13158600);
            break;
         case 4:
            UiRenderer.drawColoredText(g, "金钱礼包", x, y, 3);
            break;
         case 5:
            UiRenderer.drawColoredText(g, "巨龙宝库", x, y, 3);
         }

         rowY += rowHeight;
      }

      // The cursor y repeats the row formula (selected+1)*rowHeight+16, so it lines up with the
      // selected row's rowY; its size arguments are padded by 8 and then halved.
      UiRenderer.drawCursorFrame(g, centerX, (this.selected + 1) * rowHeight + 16, rowWidth + 8 >> 1, rowHeight + 8 >> 1);
      g.setColor(16777215);
      // Soft-key labels: confirm at the bottom left and back at the bottom right.
      g.drawText("确定", 4, this.getHeight() - 4, 36);
      g.drawText("返回", this.getWidth() - 4, this.getHeight() - 4, 40);
   }
}
