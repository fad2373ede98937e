/*
 * Lets the player pick an item from a 40-slot inventory grid and act on it together with a source
 * item, in one of four modes fixed at construction. The constructor chooses the inventory and a
 * filter mask. onKeyPress moves a ten-by-four cursor and, on confirm, opens an OwnedCardSet with
 * an action-code array or builds a polish dialog. Codes come back through onEvent, which equips,
 * sockets a card, previews an enhancement or opens an upgrade diff, then marks the panels
 * finished.
 */
package unnamed;

/**
 * Multi-mode equipment panel (equipping, card socketing, polishing and enhancing items).
 */
public final class EquipmentPanel extends ScrollPanel {
   /**
    * Action-code lists handed to OwnedCardSet, and each code has a case in onEvent: A adds 30
    * (equip), B adds 42 (insert card), C adds 36 and 37 (enhance preview and upgrade diff).
    */
   private static final short[] ACTIONS_A = {29, 30, 2};
   private static final short[] ACTIONS_B = {29, 42, 2};
   private static final short[] ACTIONS_C = {29, 36, 37, 2};
   private ItemBag slots;
   /**
    * Mask passed to canEquip to decide which slots are drawn and selectable: 63 in modes 2 and 3
    * and for a type-3 source in mode 0, 64 in mode 1, otherwise the source item's category flag.
    */
   private int filterMask;
   /**
    * Slot index 0 to 39, read as row cursor / 10 and column cursor % 10.
    */
   private int cursor;
   private byte mode;
   private GameItem sourceItem;

   /**
    * Each case returns right after setting slots and filterMask; the default case leaves slots
    * null, which paintContent checks for.
    */
   public EquipmentPanel(Scene parentScene, byte mode, GameItem sourceItem) {
      super(parentScene, Config.getScreenWidth(), 144);
      this.mode = mode;
      this.sourceItem = sourceItem;
      switch(this.mode) {
      case 0:
         this.slots = SaveManager.getInventory(0);
         // A type-3 source is inserted as a card in onEvent, so the grid is filtered by the whole
         // mask 63 rather than the source's own category.
         if (sourceItem.getType() == 3) {
            this.filterMask = 63;
            return;
         }
         this.filterMask = this.sourceItem.getCategoryFlag();
         return;
      case 1:
         this.slots = SaveManager.getInventory(1);
         this.filterMask = 64;
         return;
      case 2:
      case 3:
         this.slots = SaveManager.getInventory(0);
         this.filterMask = 63;
         return;
      default:
         return;
      }
   }

   /**
    * The cursor item is read before the switch, so the cursor must still be on the slot that was
    * confirmed.
    */
   public final void onEvent(Scene scene, short actionCode) {
      GameItem selectedItem = this.slots.getSlot(this.cursor);
      String notice;
      switch(actionCode) {
      case 2:
         scene.markFinished();
         return;
      case 29:
         // Closes only the scene, so this panel stays open under the new ItemListPanel3.
         Config.getScreen().addChild(new ItemListPanel3(this, this.slots.getSlot(this.cursor)));
         scene.markFinished();
         return;
      case 30:
         // Only type 1 or 2 sources try to equip; every type then reaches the default case, which
         // closes both the scene and this panel.
         switch(this.sourceItem.getType()) {
         case 1:
         case 2:
            if (SaveManager.getHero().canEquip(selectedItem)) {
               // Records the cursor slot index, not the item, under the source item's equip slot,
               // and the hero is recalculated afterwards.
               SaveManager.getHero().setEquippedSlot(this.sourceItem.getEquipSlot(), this.cursor);
               notice = "装备了|cff0000" + selectedItem.getName() + "|";
               Config.getScreen().addChild(new MessageBox(notice, 30, true));
               SaveManager.getHero().recalculate(false);
            } else {
               Config.getScreen().addChild(new MessageBox("未满足装备需求", 30, true));
            }
         default:
            scene.markFinished();
            markFinished();
            return;
         }
      case 42:
         String message;
         int socketIndex;
         // A type-3 source is inserted into the selected item; otherwise the selected item goes
         // into the source. The inserted item's count drops by one only when insertCard returns
         // zero or more, and a negative result shows the slots-full message instead.
         if (this.sourceItem.getType() == 3) {
            if ((socketIndex = selectedItem.insertCard(this.sourceItem)) >= 0) {
               this.sourceItem.addCount(-1);
               SaveManager.getHero().recalculate(false);
               message = "装备|cff0000" + selectedItem.getName() + "|插入了卡片|c0000ff" + this.sourceItem.getName() + "|";
               Config.getScreen().addChild(new MessageBox(message, 30, true));
            } else {
               message = "装备|cff0000" + selectedItem.getName() + "|的卡片插槽已满";
               Config.getScreen().addChild(new MessageBox(message, 30, true));
            }
         } else if ((socketIndex = this.sourceItem.insertCard(selectedItem)) >= 0) {
            selectedItem.addCount(-1);
            SaveManager.getHero().recalculate(false);
            notice = "装备|cff0000" + this.sourceItem.getName() + "|插入了卡片|c0000ff" + selectedItem.getName() + "|";
            Config.getScreen().addChild(new MessageBox(notice, 30, true));
         } else {
            message = "装备|cff0000" + this.sourceItem.getName() + "|的卡片插槽已满";
            Config.getScreen().addChild(new MessageBox(message, 30, true));
         }

         markFinished();
         scene.markFinished();
         return;
      case 36:
         // The scene closes before canUpgrade is checked, so it closes on both outcomes.
         scene.markFinished();
         if (!selectedItem.canUpgrade()) {
            Config.getScreen().addChild(new MessageBox("无法继续强化", 30, true));
         } else {
            // Each getter is called at the current level and the next, giving old -> new pairs;
            // level 2 yields a heading like name+2 -> name+3.
            byte currentLevel = selectedItem.getLevel();
            int currentDamage = selectedItem.getDamage(currentLevel);
            int currentDefense = selectedItem.getMagicAttack(currentLevel);
            int currentHealth = selectedItem.getPhysicalDefense(currentLevel);
            int nextDamage = selectedItem.getDamage(currentLevel + 1);
            int nextDefense = selectedItem.getMagicAttack(currentLevel + 1);
            int nextHealth = selectedItem.getPhysicalDefense(currentLevel + 1);
            StringBuffer messageBuilder = new StringBuffer();
            messageBuilder.append("强化");
            messageBuilder.append(selectedItem.getName());
            messageBuilder.append("需要花费");
            messageBuilder.append(selectedItem.getUpgradeCost());
            messageBuilder.append("金币");
            messageBuilder.append("|r");
            messageBuilder.append("|r");
            messageBuilder.append(selectedItem.getName() + "+" + currentLevel);
            messageBuilder.append(" -> ");
            messageBuilder.append(selectedItem.getName() + "+" + (currentLevel + 1));
            messageBuilder.append("|r");
            // A stat line appears only when its current-level value is positive, so a stat at 0
            // now is left out even if the next level raises it.
            if (currentDamage > 0) {
               messageBuilder.append("物理攻击: ");
               messageBuilder.append(currentDamage);
               messageBuilder.append(" -> ");
               messageBuilder.append(nextDamage);
               messageBuilder.append("|r");
            }

            if (currentDefense > 0) {
               messageBuilder.append("魔法攻击: ");
               messageBuilder.append(currentDefense);
               messageBuilder.append(" -> ");
               messageBuilder.append(nextDefense);
               messageBuilder.append("|r");
            }

            if (currentHealth > 0) {
               messageBuilder.append("物理防御: ");
               messageBuilder.append(currentHealth);
               messageBuilder.append(" -> ");
               messageBuilder.append(nextHealth);
               messageBuilder.append("|r");
            }

            SkillUpgradeAction action = new SkillUpgradeAction(this, messageBuilder.toString(), selectedItem);
            Config.getScreen().addChild(action);
         }
         break;
      case 37:
         scene.markFinished();
         PurchaseDialog.showUpgradeDiff(selectedItem);
      }

   }

   /**
    * Acts only when getState() is 1 and for event type 0; never forwards to super.onKeyPress and
    * always returns false.
    */
   protected final boolean onKeyPress(int type, int keys) {
      if (getState() == 1) {
         switch(type) {
         case 0:
            switch(keys) {
            case 1:
            case 2048:
               // Up subtracts 10 unless on row 0: 23 becomes 13, 5 stays.
               if (this.cursor >= 10) {
                  this.cursor -= 10;
               }
               break;
            case 2:
            case 131072:
               // Down adds 10 only below row 3, so 27 becomes 37 and 37 stays, keeping the cursor
               // under 40.
               if (this.cursor / 10 < 3) {
                  this.cursor += 10;
               }
               break;
            case 4:
            case 8192:
               // Column 0 cannot go left and column 9 cannot go right, so moves never wrap into
               // another row.
               if (this.cursor % 10 > 0) {
                  --this.cursor;
               }
               break;
            case 8:
            case 32768:
               if (this.cursor % 10 < 9) {
                  ++this.cursor;
               }
               break;
            case 16:
            case 32:
            case 16384:
               // Modes 0 to 2 ignore a slot that fails the filter; mode 3 instead accepts only
               // items of type 1 or 2.
               GameItem selectedItem = this.slots.getSlot(this.cursor);
               switch(this.mode) {
               case 0:
                  if (this.sourceItem.getType() == 3) {
                     if (selectedItem.canEquip(this.filterMask)) {
                        Config.getScreen().addChild(new OwnedCardSet(this, ACTIONS_B, selectedItem));
                     }
                  } else if (selectedItem.canEquip(this.filterMask)) {
                     Config.getScreen().addChild(new OwnedCardSet(this, ACTIONS_A, selectedItem));
                  }
                  break;
               case 1:
                  if ((selectedItem.canEquip(64))) {
                     Config.getScreen().addChild(new OwnedCardSet(this, ACTIONS_B, selectedItem));
                  }
                  break;
               case 2:
                  if (selectedItem.canEquip(this.filterMask)) {
                     StringBuffer messageBuilder;
                     ExecuteAction action;
                     byte statType;
                     int currentStatValue;
                     int newStatValue;
                     if (selectedItem.hasUses()) {
                        statType = this.sourceItem.getMaterialType();
                        currentStatValue = selectedItem.getStat(statType);
                        // The preview adds the source's material group to the chosen stat: a stat
                        // of 12 with a group of 3 shows 12 -> 15.
                        newStatValue = currentStatValue + this.sourceItem.getMaterialGroup();
                        messageBuilder = new StringBuffer();
                        messageBuilder.append("使用");
                        messageBuilder.append(this.sourceItem.getName());
                        messageBuilder.append("打磨");
                        messageBuilder.append(selectedItem.getName());
                        messageBuilder.append("|r");
                        messageBuilder.append(GameItem.statNames[statType]);
                        messageBuilder.append(": ");
                        messageBuilder.append(currentStatValue);
                        messageBuilder.append(" -> ");
                        messageBuilder.append(newStatValue);
                        action = new ExecuteAction(this, messageBuilder.toString(), selectedItem, statType);
                        Config.getScreen().addChild(action);
                     } else {
                        Config.getScreen().addChild(new MessageBox("该装备无法再打磨", 30, true));
                     }

                     // Closes the panel after either the dialog or the notice, but only when the
                     // slot passed the filter.
                     markFinished();
                  }
                  break;
               case 3:
                  if (selectedItem.getType() == 1 || selectedItem.getType() == 2) {
                     Config.getScreen().addChild(new OwnedCardSet(this, ACTIONS_C, selectedItem));
                  }
               }
               break;
            case 64:
               markFinished();
            }
         }
      }

      return false;
   }

   protected final void paintBackground(OffsetGraphics g) {
      UiRenderer.drawPaneLight(g, 0, 0, this.getWidth(), this.getHeight(), 0);
   }

   protected final void paintContent(OffsetGraphics g) {
      if (this.slots != null) {
         // The subtraction binds before >>, so a width of 240 centres the 208-wide panes at startX
         // 16.
         int startX = this.getWidth() - 208 >> 1;
         UiRenderer.drawPaneDark(g, startX, 8, 208, 32, 0);
         GameItem selectedItem = this.slots.getSlot(this.cursor);
         if (selectedItem.canEquip(this.filterMask)) {
            UiRenderer.drawColoredText(g, selectedItem.getDisplayName(), this.getWidth() >> 1, 23, 3);
         }

         UiRenderer.drawPaneDark(g, startX, 40, 208, 96, 0);
         int x = startX + 18;
         int y = 59;
         int columnCount = 0;

         // Cells are 18 pixels apart across and 19 down from (startX + 18, 59); empty or filtered
         // slots get only a background whose corner sits 8 pixels up and left of the cell centre.
         for(int i = 0; i < 40; ++i) {
            if (!this.slots.getSlot(i).isEmpty() && this.slots.getSlot(i).canEquip(this.filterMask)) {
               this.slots.getSlot(i).drawSimple(g, x, y, 3, true);
            } else {
               GameItem.drawBackground(g, x - 8, y - 8, false);
            }

            if (i == this.cursor) {
               UiRenderer.drawCursorFrame(g, x, y, 12, 12);
            }

            ++columnCount;
            x += 18;
            if (columnCount >= 10) {
               columnCount = 0;
               x = startX + 18;
               y += 19;
            }
         }

         // Equipped markers are drawn only for inventory 0.
         if (this.slots == SaveManager.getInventory(0)) {
            byte[] deckIndexes = SaveManager.getHero().getEquippedSlots();
            x = startX + 18;
            y = 51;

            for(int i = 0; i < deckIndexes.length; ++i) {
               if (this.slots.getSlot(deckIndexes[i]).canEquip(this.filterMask)) {
                  // Slot 23 is column 3, row 2, giving x = startX + 10 + 54 and y = 51 + 38, which
                  // is 8 pixels up and left of that cell's centre.
                  UiRenderer.drawEIcon(g, x - 8 + deckIndexes[i] % 10 * 18, y + deckIndexes[i] / 10 * 19, 0);
               }
            }
         }

      }
   }

   /**
    * Package-level accessors let other classes read a panel's source item and cursor slot.
    */
   static GameItem getSourceItem(EquipmentPanel panel) {
      return panel.sourceItem;
   }

   static int getCursor(EquipmentPanel panel) {
      return panel.cursor;
   }
}
