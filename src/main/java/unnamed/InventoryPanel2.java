/*
 * Shows the hero's two inventories as two 10-column grids: the bag (inventory 0) on top and the
 * warehouse (inventory 1) below. It also shows a label for the selected item and the gold total.
 * One cursor per grid and activeTab record which slot is selected; paintContent and onKeyPress
 * both read them. A confirm key opens an OwnedCardSet menu built from one of the op arrays. The
 * chosen codes come back to onEvent, which acts on the item under the active cursor. Each onEvent
 * branch that this class handles calls scene.markFinished.
 */
package unnamed;

import game.soullight.LevelTables;

public final class InventoryPanel2 extends ScrollPanel {
	
	/**
	 * The first three arrays are x, y, width and height of screen boxes. The *MenuOps arrays list
	 * the codes offered in the item menu, and every value in them is a case handled by onEvent.
	 */
	private static final short[] //
			bagBox = { 8, 38, 224, 104 }, //
			warehouseBox = { 8, 152, 224, 104 }, //
			selectedBox = { 11, 258, 217, 32 }, //
			titleBar = { 22, 23, 24, 25 }, //
			goldBar = { 130, 23, 100, 22 }, //
			bagFrame = { 22, 23, 28, 29 }, //
			warehouseFrame = { 24, 25, 28, 29 }, //
			equipMenuOps = { 29, 31, 41, 2 }, //
			unequippedMenuOps = { 29, 30, 31, 41, 50, 2 }, //
			cardMenuOps = { 29, 42, 41, 50, 2 }, //
			materialMenuOps = { 29, 48, 41, 50, 2 }, //
			propMenuOps = { 29, 26, 50, 2 }; //
	
	/**
	 * Loaded once in the constructor. Each bag is assumed to hold at least 40 slots, since
	 * paintContent reads indices 0 to 39 from both.
	 */
	private ItemBag bagItems, warehouseItems;
	
	/**
	 * 0 means the bag grid is active and 1 means the warehouse grid is active. It selects which
	 * cursor and which item onEvent and onKeyPress use.
	 */
	private byte activeTab;
	
	/**
	 * Slot indices laid out row by row with 10 columns, so index 23 is row 2, column 3. The key
	 * handling keeps each one in the range 0 to 39.
	 */
	private int bagCursor, warehouseCursor;
	
	public InventoryPanel2(Scene scene) {
		super(scene);
		setTiles(LevelTables.skillIdsE, LevelTables.spriteIdsC);
		bagItems = SaveManager.getInventory(0);
		warehouseItems = SaveManager.getInventory(1);
	}
	
	/**
	 * Each handled code ends the current scene. Most branches then stack a new child screen that
	 * works on the item under the active cursor.
	 */
	public final void onEvent(final Scene scene, final short event) {
		switch (event) {
		case 2:
			scene.markFinished();
			return;
		// 使用
		case 26:
			// Items can be used only from the warehouse. On the bag tab this branch simply closes
			// the scene.
			switch (activeTab) {
			case 1:
				GameItem gain, usedItem = warehouseItems.getSlot(warehouseCursor);
				// For type 4 items, indices 2 to 4 open a chest and index 5 sets the hero's branch
				// to 3. Any other index does nothing.
				if (usedItem.getType() == 4) {
					if (usedItem.getIndex() >= 2 && usedItem.getIndex() <= 4) {
						// If openChest returns null, no reward screen is shown.
						if ((gain = usedItem.openChest()) != null) {
							Config.getScreen().addChild(new GainItemTask(this, "开箱子中...", 5, gain, usedItem));
						}
					} else if (usedItem.getIndex() == 5) {
						usedItem.reset();
						SaveManager.getHero().setBranch(3);
						// The player is refreshed only when a GameController instance exists, so
						// the branch change is also safe outside a running level.
						if (GameController.getInstance() != null) {
							GameController.getInstance().getScene().getPlayer().refresh();
						}
						Config.getScreen().addChild(new MessageBox("使用了王者之证", 30, true));
					}
				}
				break;
			}
			scene.markFinished();
			return;
		case 29:
			switch (activeTab) {
			case 0:
				Config.getScreen().addChild(new ItemListPanel3(this, bagItems.getSlot(bagCursor)));
				break;
			case 1:
				Config.getScreen().addChild(new ItemListPanel3(this, warehouseItems.getSlot(warehouseCursor)));
				break;
			}
			scene.markFinished();
			return;
		// 装备
		case 30:
			// Only type 1 and type 2 bag items can be equipped. Other types fall through to
			// closing the scene.
			switch (bagItems.getSlot(bagCursor).getType()) {
			case 1:
			case 2:
				if (SaveManager.getHero().canEquip(bagItems.getSlot(bagCursor))) {
					// The bag index itself is stored as the equipped slot. paintContent reads
					// these stored indices back to place the equipped markers.
					SaveManager.getHero().setEquippedSlot(bagItems.getSlot(bagCursor).getEquipSlot(), bagCursor);
					Config.getScreen().addChild(new MessageBox("装备了|cff0000" + bagItems.getSlot(bagCursor).getName() + "|", 30, true));
					// Stats are recalculated only after a successful equip.
					SaveManager.getHero().recalculate(false);
				} else {
					Config.getScreen().addChild(new MessageBox("未满足装备需求", 30, true));
				}
				break;
			}
			scene.markFinished();
			return;
		case 31:
			Config.getScreen().addChild(new EquipmentPanel(this, (byte) 1, bagItems.getSlot(bagCursor)));
			scene.markFinished();
			return;
		// 整理
		case 41:
			// The bag uses sortWithMoves and the warehouse uses sortItems. Changing either call
			// changes how that grid is reordered.
			switch (activeTab) {
			case 0:
				bagItems.sortWithMoves();
				break;
			case 1:
				warehouseItems.sortItems();
				break;
			}
			scene.markFinished();
			return;
		case 42:
			Config.getScreen().addChild(new EquipmentPanel(this, (byte) 0, warehouseItems.getSlot(warehouseCursor)));
			scene.markFinished();
			return;
		case 48:
			Config.getScreen().addChild(new EquipmentPanel(this, (byte) 2, warehouseItems.getSlot(warehouseCursor)));
			scene.markFinished();
			return;
		// 弃置
		case 50:
			// The scene is closed before either confirmation screen is added.
			scene.markFinished();
			switch (activeTab) {
			case 0:
				GameItem item = bagItems.getSlot(bagCursor);
				Config.getScreen().addChild(new ConfirmUseItem(this, "确定丢弃" + item.getName() + "吗？", item));
				return;
			case 1:
				GameItem stackItem = warehouseItems.getSlot(warehouseCursor);
				// The item's getLevel value is passed twice, along with 1, to the quantity prompt
				// for warehouse stacks.
				byte count = stackItem.getLevel();
				Config.getScreen().addChild(new SpendCostAction(this, "丢弃数量", count, 1, count, stackItem));
				break;
			}
			return;
		}
	}
	
	protected final void paintContent(final OffsetGraphics g) {
		UiRenderer.drawWordARow(g, titleBar, getWidth() - 24, 12, 10);
		g.translate(bagBox[0], bagBox[1]);
		UiRenderer.drawPaneDark(g, 0, 0, bagBox[2], bagBox[3], 0);
		UiRenderer.drawTitlePane(g, 0, -20, 80, 20);
		UiRenderer.drawWordARow(g, bagFrame, 39, -8, 3);
		if (bagItems != null) {
			// With the 224x104 box, cells are 224/11 = 20 by 104/5 = 20 pixels. The grid starts
			// one cell in from the corner.
			int cellWidth = bagBox[2] / 11, cellHeight = bagBox[3] / 5;
			int x = cellWidth, y = cellHeight, column = 0;
			for (int idx = 0; idx < 40; idx++) {
				bagItems.getSlot(idx).drawSimple(g, x, y, 3, true);
				if (activeTab == 0 && idx == bagCursor) {
					UiRenderer.drawCursorFrame(g, x, y, 12, 12);
				}
				column++;
				x += cellWidth;
				// After every tenth slot, x returns to the first column and y drops one row, so 40
				// slots fill 4 rows.
				if (column >= 10) {
					column = 0;
					x = cellWidth;
					y += cellHeight;
				}
			}
			byte[] equippedSlots = SaveManager.getHero().getEquippedSlots();
			// Each stored index s is drawn at column s%10 and row s/10, offset 8 pixels up and
			// left. Slot 23 gives x = 12 + 3*20 = 72 and y = 12 + 2*20 = 52.
			for (int l = 0; l < equippedSlots.length; l++) {
				// 已装备标记
				UiRenderer.drawEIcon(g, cellWidth - 8 + equippedSlots[l] % 10 * cellWidth, cellHeight - 8 + equippedSlots[l] / 10 * cellHeight, 0);
			}
		}
		g.translate(-bagBox[0], -bagBox[1]);
		g.translate(warehouseBox[0], warehouseBox[1]);
		UiRenderer.drawPaneDark(g, 0, 0, warehouseBox[2], warehouseBox[3], 0);
		UiRenderer.drawTitlePane(g, 0, -20, 80, 20);
		UiRenderer.drawWordARow(g, warehouseFrame, 39, -8, 3);
		if (warehouseItems != null) {
			// Uses the same 20x20 cell layout as the bag grid.
			int cellWidth = warehouseBox[2] / 11, cellHeight = warehouseBox[3] / 5;
			int x = cellWidth, y = cellHeight;
			int column = 0;
			for (int idx = 0; idx < 40; idx++) {
				warehouseItems.getSlot(idx).drawSimple(g, x, y, 3, true);
				if (activeTab == 1 && idx == warehouseCursor) {
					UiRenderer.drawCursorFrame(g, x, y, 12, 12);
				}
				column++;
				x += cellWidth;
				if (column >= 10) {
					column = 0;
					x = cellWidth;
					y += cellHeight;
				}
			}
		}
		g.translate(-warehouseBox[0], -warehouseBox[1]);
		g.translate(selectedBox[0], selectedBox[1]);
		UiRenderer.drawPaneLight(g, 0, 0, selectedBox[2], selectedBox[3], 0);
		switch (activeTab) {
		case 0:
			// The selected item's label is centred vertically in the 32-pixel box, at y = 16.
			bagItems.getSlot(bagCursor).drawLabel(g, 8, selectedBox[3] >> 1, 6);
			break;
		case 1:
			warehouseItems.getSlot(warehouseCursor).drawLabel(g, 8, selectedBox[3] >> 1, 6);
			break;
		}
		g.translate(-selectedBox[0], -selectedBox[1]);
		g.translate(goldBar[0], goldBar[1]);
		UiRenderer.drawValuePane(g, 0, 0, goldBar[2], 0);
		UiRenderer.drawNumberA(g, String.valueOf(SaveManager.getHero().getGold()), 3, goldBar[2] - 6, 16, 40);
		UiRenderer.drawWordARow(g, LevelTables.spriteIdsA, 6, 16, 36);
		g.translate(-goldBar[0], -goldBar[1]);
	}
	
	/**
	 * Only type 0 key events move the cursor or open menus. Every event, handled or not, is also
	 * passed to the superclass.
	 */
	protected final boolean onKeyPress(int type, final int keyCode) {
		switch (type) {
		case 0:
			switch (keyCode) {
			// 上移光标
			case 1:
			case 2048:
				switch (activeTab) {
				case 0:
					// Moving up on the bag's top row leaves the cursor where it is.
					if (bagCursor >= 10) {
						bagCursor -= 10;
					}
					break;
				case 1:
					if (warehouseCursor >= 10) {
						warehouseCursor -= 10;
					} else {
						activeTab = 0;
						// Moving up from the warehouse's top row jumps to the same column in the
						// bag's last row. For example, warehouse slot 4 becomes bag slot 34.
						bagCursor = 30 + warehouseCursor;
					}
					break;
				}
				break;
			// 下移光标
			case 2:
			case 131072:
				switch (activeTab) {
				case 0:
					// Rows 0 to 2 move down within the bag. From row 3, the cursor moves to the
					// same column of the warehouse's first row, so bag slot 37 becomes warehouse
					// slot 7.
					if (bagCursor / 10 < 3) {
						bagCursor += 10;
					} else {
						activeTab = 1;
						warehouseCursor = bagCursor % 10;
					}
					break;
				case 1:
					if (warehouseCursor / 10 < 3) {
						warehouseCursor += 10;
					}
					break;
				}
				break;
			// 左移光标
			case 4:
			case 8192:
				switch (activeTab) {
				case 0:
					// Left and right stop at the row edges instead of wrapping to the next row.
					if (bagCursor % 10 > 0) {
						bagCursor--;
					}
					break;
				case 1:
					if (warehouseCursor % 10 > 0) {
						warehouseCursor--;
					}
					break;
				}
				break;
			// 右移光标
			case 8:
			case 32768:
				switch (activeTab) {
				case 0:
					if (bagCursor % 10 < 9) {
						bagCursor++;
					}
					break;
				case 1:
					if (warehouseCursor % 10 < 9) {
						warehouseCursor++;
					}
					break;
				}
				break;
			case 16:
			case 32:
			case 16384:
				GameItem item = null;
				short[] ops = null;
				switch (activeTab) {
				case 0:
					item = bagItems.getSlot(bagCursor);
					// Bag items get a menu only for types 1 and 2, with a different op list
					// depending on whether that bag index is equipped.
					switch (item.getType()) {
					case 1:
					case 2:
						// 已装备
						if (SaveManager.getHero().isEquipped(((byte) bagCursor))) {
							ops = equipMenuOps;
						} else {
							ops = unequippedMenuOps;
						}
						break;
					}
					break;
				case 1:
					item = warehouseItems.getSlot(warehouseCursor);
					switch (item.getType()) {
					case 3:
						ops = cardMenuOps;
						break;
					case 4:
						ops = propMenuOps;
						break;
					case 5:
						ops = materialMenuOps;
						break;
					}
					break;
				}
				// No menu opens for an empty slot or for an item type that has no op list.
				if (item != null && !item.isEmpty()) {
					if (ops != null) {
						Config.getScreen().addChild(new OwnedCardSet(this, ops, item));
					}
				}
				break;
			}
			break;
		}
		return super.onKeyPress(type, keyCode);
	}
	
}
