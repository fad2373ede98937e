package unnamed;

import game.soullight.CardData;
import game.soullight.LevelTables;
import java.util.Vector;

public final class CardSlotScreen extends ScrollPanel {

   private static final short[] slotRect = new short[]{8, 24, 142, 152};
   private static final short[] infoRect = new short[]{150, 24, 84, 152};
   private static final short[] iconIds = new short[]{22, 23, 24, 25};
   private static final short[] slotListRect = new short[]{12, 176, 220, 0};
   private Hero inventory;
   private int cursor;
   private static final short[] actionCodes = new short[]{'\u001d', '\u001e', '\u001f', '\u0002'};


   public CardSlotScreen(Scene scene) {
      super(scene);
      this.setTiles(LevelTables.skillIdsE, LevelTables.spriteIdsC);
      this.inventory = SaveManager.getHero();
   }

   public final void onEvent(Scene scene, short eventCode) {
      switch(eventCode) {
      case 2:
         scene.markFinished();
         return;
      case 29:
         Config.getScreen().addChild(new ItemListPanel3(this, this.inventory.getEquippedItem(this.cursor)));
         return;
      case 30:
         Config.getScreen().addChild(new EquipmentPanel(this, (byte)0, this.inventory.getEquippedItem(this.cursor)));
         return;
      case 31:
         Config.getScreen().addChild(new EquipmentPanel(this, (byte)1, this.inventory.getEquippedItem(this.cursor)));
         return;
      case 48:
         Config.getScreen().addChild(new EquipmentPanel(this, (byte)2, this.inventory.getEquippedItem(this.cursor)));
         scene.markFinished();
      default:
      }
   }

   protected final void paintContent(OffsetGraphics g) {
      UiRenderer.drawWordARow(g, iconIds, 24, 12, 6);
      g.translate(slotRect[0], slotRect[1]);
      UiRenderer.drawPaneDark(g, 0, 0, slotRect[2], slotRect[3], 0);
      int rowH = slotRect[3] / 7;
      int y = rowH;

      int i;
      GameItem item;
      for(i = 0; i < 6; ++i) {
         (item = this.inventory.getEquippedItem(i)).drawSimple(g, 16, y, 3, true);
         UiRenderer.drawColoredText(g, item.getDisplayName(), 28, y, 6);
         y += rowH;
      }

      UiRenderer.drawCursorFrame(g, 16, rowH + this.cursor * rowH, 12, 12);
      g.translate(-slotRect[0], -slotRect[1]);
      g.translate(infoRect[0], infoRect[1]);
      UiRenderer.drawPaneDark(g, 0, 0, infoRect[2], infoRect[3], 0);
      i = infoRect[2] >> 1;
      int lineY = 8;
      Vector entries;
      if((entries = (item = this.inventory.getEquippedItem(this.cursor)).getStatEntries()) != null && entries != null) {
         for(int j = 0; j < entries.size(); ++j) {
            ItemCode entry = (ItemCode)entries.elementAt(j);
            UiRenderer.drawWordBRow(g, entry.codes, i, lineY, 17);
            lineY += 16;
            UiRenderer.drawNumberA(g, entry.label, 0, i, lineY, 17);
            lineY += 14;
         }
      }

      g.translate(-infoRect[0], -infoRect[1]);
      g.translate(slotListRect[0], slotListRect[1]);
      lineY = 0;
      byte[] sockets;
      if((sockets = (item = this.inventory.getEquippedItem(this.cursor)).getSockets()) != null) {
         for(int idx = 0; idx < sockets.length; ++idx) {
            UiRenderer.drawPaneDark(g, 0, lineY, 220, 36, 0);
            GameItem.drawBackground(g, 8, lineY + 8, true);
            if(sockets[idx] < 0) {
               g.drawText("空的卡片插槽", 32, lineY + 16, 6);
            } else {
               GameItem.drawIcon(g, (byte)3, sockets[idx], 8, lineY + 8);
               g.drawText(CardData.cardNames[sockets[idx]], 32, lineY + 16, 6);
            }

            lineY += 40;
         }
      }

      g.translate(-slotListRect[0], -slotListRect[1]);
   }

   protected final boolean onKeyPress(int type, int key) {
      switch(type) {
      case 0:
         switch(key) {
         case 1:
         case 2048:
            if(this.cursor > 0) {
               --this.cursor;
            }

            return super.onKeyPress(type, key);
         case 2:
         case 131072:
            if(this.cursor < 5) {
               ++this.cursor;
            }

            return super.onKeyPress(type, key);
         case 16:
         case 32:
         case 16384:
            this.addChild(new OwnedCardSet(this, actionCodes, this.inventory.getEquippedItem(this.cursor)));
            return super.onKeyPress(type, key);
         default:
            return super.onKeyPress(type, key);
         }
      default:
         return super.onKeyPress(type, key);
      }
   }
}
