/*
 * Shows a trading screen with two 40-cell grids: the shop's stock above and the player's bag
 * below, plus a detail line, a price box and a gold box. The arrow keys move a cursor in whichever
 * grid has focus, and the cursor crosses between the grids at their shared edge. The confirm key
 * opens an OwnedCardSet option menu for the item. That menu reports back through onEvent, which
 * opens buy or sell dialogs. Tab 0 takes its stock from the static list that rollShop fills, and
 * tab 1 from a fixed set of props.
 */
package unnamed;

import java.util.Vector;

public final class InventoryPanel extends ScrollPanel {

	private GameItem[] items;
	/**
	 * This is the bag drawn in the lower grid. It is set only for tabs 0 and 1, and paintContent
	 * skips the lower grid when it is null.
	 */
	private ItemBag itemList;
	private byte tabIndex;
	/**
	 * When this is 0, cursor indexes items. When it is 1, storeCursor indexes itemList. Only one
	 * cursor frame is drawn at a time.
	 */
	private byte focusArea;
	private int cursor;
	private int storeCursor;
	private static final byte[] shopPropIds = new byte[] { 0, 1, 2, 3, 4 };
	private static final short[] shopRect = new short[] { 8, 38, 224, 104 };
	private static final short[] storeRect = new short[] { 8, 152, 224, 104 };
	private static final short[] selectedRect = new short[] { 11, 258, 217, 32 };
	private static final short[] priceRect = new short[] { 130, 24, 100, 22 };
	private static final short[] moneyRect = new short[] { 130, 138, 100, 22 };
	private static final short[][] shopTabFrames = new short[][] { { 68, 69, 36, 37 }, { 10, 11, 36, 37 } };
	private static final short[][] storeTabFrames = new short[][] { { 22, 23, 28, 29 }, { 24, 25, 28, 29 } };
	private static final short[] coinFrames = new short[] { 88, 89 };
	// option ids handled in onEvent
	private static final short[] shopItemOptions = new short[] { 29, 34, 2 };
	private static final short[] storeItemOptions = new short[] { 29, 35, 2 };
	private static final short[] equippedItemOptions = new short[] { 29, 2 };
	// item id range of the shop stock for each difficulty
	private static final int[][] difficultyItemRanges = new int[][] { { 1, 39 }, { 40, 74 }, { 75, 99 } };
	/**
	 * Shared by every tab-0 panel, 40 entries long once rollShop has run.
	 */
	private static GameItem[] shopItems;

	/**
	 * Draws distinct items without replacement: each pick is removed from the candidates, so no
	 * item repeats among the first 30 slots. The next 10 slots come from the kind-filtered list,
	 * and any remaining slots are filled with empty items so every slot is drawable.
	 */
	public static final void rollShop() {
		final int minId = difficultyItemRanges[SaveManager.getDifficulty()][0];
		final int maxId = difficultyItemRanges[SaveManager.getDifficulty()][1];
		final Vector candidates = GameItem.collectItemsInRange(minId, maxId);
		final Vector picked = new Vector();
		final int wanted = MathUtil.randomRange(15, 25);
		// If the difficulty's range holds fewer candidates than the random target, every candidate
		// is taken.
		final int count = Math.min(candidates.size(), wanted);

		int slot;
		for (slot = 0; slot < count; ++slot) {
			int pick;
			picked.addElement(candidates.elementAt(pick = MathUtil.randomInt(candidates.size())));
			candidates.removeElementAt(pick);
		}

		shopItems = new GameItem[40];

		// first 30 slots: random picks from the difficulty's range
		for (slot = 0; slot < 30; ++slot) {
			if (slot < count) {
				shopItems[slot] = (GameItem) picked.elementAt(slot);
				shopItems[slot].mutateSockets();
			} else {
				shopItems[slot] = GameItem.createEmpty();
			}
		}

		// last 10 slots: items matching the player's class type
		final Vector kindItems = GameItem.collectItemsByKind(minId, maxId,
				SaveManager.getHero().getJob());

		for (slot = 0; slot < 10; ++slot) {
			if (slot < kindItems.size()) {
				shopItems[slot + 30] = (GameItem) kindItems.elementAt(slot);
				shopItems[slot + 30].mutateSockets();
			} else {
				shopItems[slot + 30] = GameItem.createEmpty();
			}
		}
	}

	public InventoryPanel(final Scene parent, final byte tab) {
		super(parent);
		this.tabIndex = tab;
		this.items = new GameItem[40];
		int i;
		switch (this.tabIndex) {
		case 0:
			// The array is used as is, not copied, so rollShop must have run before a tab-0 panel
			// is built, and a later roll does not reach a panel that is already open.
			this.items = shopItems;
			this.itemList = SaveManager.getInventory(0);
			break;
		case 1:
			for (i = 0; i < 40; ++i) {
				if (i < shopPropIds.length) {
					// Tab 1 offers props 0 to 4, one each, in the first five cells.
					this.items[i] = GameItem.newProp(shopPropIds[i], 1);
				} else {
					this.items[i] = GameItem.createEmpty();
				}
			}

			this.itemList = SaveManager.getInventory(1);
			break;
		default:
			for (i = 0; i < 40; ++i) {
				this.items[i] = GameItem.createEmpty();
			}
		}

		this.setTiles(game.soullight.LevelTables.skillIdsE, game.soullight.LevelTables.spriteIdsC);
	}

	public final void onEvent(final Scene source, final short option) {
		if (source instanceof OwnedCardSet) {
			final OwnedCardSet menu = (OwnedCardSet) source;
			switch (option) {
			case 2:
				menu.markFinished();
				return;
			case 29:
				Config.getScreen().addChild(new ItemListPanel3(this, menu.getOwner()));
				return;
			case 34:
				source.markFinished();
				// Type-4 items are bought by quantity, and items of other types are bought one at
				// a time after a gold confirmation.
				if (menu.getOwner().getType() == 4) {
					switch (menu.getOwner().getIndex()) {
					case 0:
						if (menu.getOwner().getIndex() == 0) {
							if (SaveManager.getHero().getStamina() >= 10) {
								Config.getScreen().addChild(new MessageBox("生命恢复药剂已满，无法再购买了", 30, true));
							} else {
								// The cap keeps the total at no more than 10. For example, a
								// stamina of 7 allows buying at most 3.
								Config.getScreen().addChild(new Screen(this, "输入购买数量", 1, 1,
										10 - SaveManager.getHero().getStamina()));
							}

							return;
						}
						return;
					case 1:
						if (SaveManager.getHero().getEnergy() >= 10) {
							Config.getScreen().addChild(new MessageBox("魔发恢复药剂已满，无法再购买了", 30, true));
						} else {
							Config.getScreen().addChild(new BuyPotionButton(this, "输入购买数量", 1, 1,
									10 - SaveManager.getHero().getEnergy()));
						}

						return;
					}

					// Other type-4 items can be bought up to 10 at a time.
					Config.getScreen().addChild(new BuyItemOption(this, "购买数量", 1, 1, 10, menu));
				} else {
					// This is the same rollValue call that paintContent shows in the price box.
					final int price = menu.getOwner().rollValue();
					Config.getScreen().addChild(new BuyItemButton(this,
							new StringBuffer().append("是否花费").append(price).append("金币购买")
									.append(menu.getOwner().getDisplayName()).toString(),
							price, menu));
				}

				return;
			case 35:
				source.markFinished();
				switch (menu.getOwner().getType()) {
				case 1:
				case 2:
					Config.getScreen().addChild(new SellItemButton(this,
							new StringBuffer().append("是否卖出").append(menu.getOwner().getDisplayName()).toString(),
							menu));
					return;
				case 3:
				case 4:
				case 5:
					// For types 3 to 5 the sell amount is capped by the owner's getLevel value.
					// Types 1 and 2 are sold as a single item.
					Config.getScreen().addChild(
							new SellConfirm(this, "输入卖出数量", 1, 1, menu.getOwner().getLevel(), menu));
				}
			}
		}

	}

	protected final void paintContent(final OffsetGraphics g) {
		super.paintContent(g);
		g.translate(shopRect[0], shopRect[1]);
		UiRenderer.drawPaneDark(g, 0, 0, shopRect[2], shopRect[3], 0);
		UiRenderer.drawTitlePane(g, 0, -20, 80, 20);
		UiRenderer.drawWordARow(g, shopTabFrames[this.tabIndex], 39, -8, 3);
		// The cells are 224/11 = 20 wide and 104/5 = 20 high, so the 40 slots fill four rows of
		// ten, starting one cell in from the pane's edge.
		final int cellWidth = shopRect[2] / 11;
		final int cellHeight = shopRect[3] / 5;
		int x = cellWidth;
		int y = cellHeight;
		int column = 0;

		int slot;
		for (slot = 0; slot < this.items.length; ++slot) {
			this.items[slot].drawSimple(g, x, y, 3, true);
			if (this.focusArea == 0 && slot == this.cursor) {
				UiRenderer.drawCursorFrame(g, x, y, 12, 12);
			}

			++column;
			x += cellWidth;
			if (column >= 10) {
				column = 0;
				x = cellWidth;
				y += cellHeight;
			}
		}

		g.translate(-shopRect[0], -shopRect[1]);
		g.translate(storeRect[0], storeRect[1]);
		UiRenderer.drawPaneDark(g, 0, 0, storeRect[2], storeRect[3], 0);
		UiRenderer.drawTitlePane(g, 0, -20, 80, 20);
		UiRenderer.drawWordARow(g, storeTabFrames[this.tabIndex], 39, -8, 3);
		if (this.itemList != null) {
			final int storeCellWidth = storeRect[2] / 11;
			final int storeCellHeight = storeRect[3] / 5;
			int storeX = storeCellWidth;
			int storeY = storeCellHeight;
			int storeColumn = 0;

			int storeSlot;
			// The bag grid always walks 40 slots, the same layout as the shop grid.
			for (storeSlot = 0; storeSlot < 40; ++storeSlot) {
				this.itemList.getSlot(storeSlot).drawSimple(g, storeX, storeY, 3, true);
				if (this.focusArea == 1 && storeSlot == this.storeCursor) {
					UiRenderer.drawCursorFrame(g, storeX, storeY, 12, 12);
				}

				++storeColumn;
				storeX += storeCellWidth;
				if (storeColumn >= 10) {
					storeColumn = 0;
					storeX = storeCellWidth;
					storeY += storeCellHeight;
				}
			}

			if (this.tabIndex == 0) {
				final byte[] equippedSlots = SaveManager.getHero().getEquippedSlots();

				for (storeSlot = 0; storeSlot < equippedSlots.length; ++storeSlot) {
					// Each equipped slot index is turned back into its grid cell. For example,
					// slot 13 is marked at x 20−8+3×20 = 52 and y 20−8+20 = 32.
					UiRenderer.drawEIcon(g, storeCellWidth - 8 + equippedSlots[storeSlot] % 10 * storeCellWidth,
							storeCellHeight - 8 + equippedSlots[storeSlot] / 10 * storeCellHeight, 0);
				}
			}
		}

		g.translate(-storeRect[0], -storeRect[1]);
		g.translate(selectedRect[0], selectedRect[1]);
		UiRenderer.drawPaneMid(g, 0, 0, selectedRect[2], selectedRect[3], 0);
		g.setColor(16777215);
		switch (this.focusArea) {
		case 0:
			this.items[this.cursor].drawLabel(g, 8, selectedRect[3] >> 1, 6);
			break;
		case 1:
			this.itemList.getSlot(this.storeCursor).drawLabel(g, 8, selectedRect[3] >> 1, 6);
		}

		g.translate(-selectedRect[0], -selectedRect[1]);
		g.translate(priceRect[0], priceRect[1]);
		UiRenderer.drawValuePane(g, 0, 0, priceRect[2], 0);
		UiRenderer.drawWordARow(g, coinFrames, 6, 16, 36);
		if (this.focusArea == 0) {
			UiRenderer.drawNumberA(g, String.valueOf(this.items[this.cursor].rollValue()), 3, moneyRect[2] - 6, 16,
					40);
		} else if (this.itemList.getSlot(this.storeCursor).getType() > 0) {
			UiRenderer.drawNumberA(g,
					String.valueOf(this.itemList.getSlot(this.storeCursor).getSellPrice()), 3, moneyRect[2] - 6, 16, 40);
		}

		g.translate(-priceRect[0], -priceRect[1]);
		g.translate(moneyRect[0], moneyRect[1]);
		UiRenderer.drawValuePane(g, 0, 0, moneyRect[2], 0);
		UiRenderer.drawNumberA(g, String.valueOf(SaveManager.getHero().getGold()), 3, moneyRect[2] - 6, 16, 40);
		// The gold box reuses the coin label layout of the price box, with its own sprite ids.
		UiRenderer.drawWordARow(g, game.soullight.LevelTables.spriteIdsA, 6, 16, 36);
		g.translate(-moneyRect[0], -moneyRect[1]);
	}

	protected final boolean onKeyPress(final int eventType, final int keyCode) {
		switch (eventType) {
		case 0:
			switch (keyCode) {
			case 1:
			case 2048:
				switch (this.focusArea) {
				case 0:
					// Both grids are 10 columns by 4 rows, so stepping up or down moves the index
					// by 10 and stepping left or right stays within the row.
					if (this.cursor >= 10) {
						this.cursor -= 10;
					}
					break;
				case 1:
					if (this.storeCursor >= 10) {
						this.storeCursor -= 10;
					} else {
						this.focusArea = 0;
						// Leaving the top row of the bag puts focus on the shop's last row in the
						// same column. For example, store slot 4 goes to shop slot 34.
						this.cursor = 30 + this.storeCursor;
					}
				}
				break;
			case 2:
			case 131072:
				switch (this.focusArea) {
				case 0:
					if (this.cursor / 10 < 3) {
						this.cursor += 10;
					} else {
						// The reverse move: shop slot 34 moves down to store slot 4.
						this.focusArea = 1;
						this.storeCursor = this.cursor % 10;
					}
					break;
				case 1:
					if (this.storeCursor / 10 < 3) {
						this.storeCursor += 10;
					}
				}
				break;
			case 4:
			case 8192:
				switch (this.focusArea) {
				case 0:
					if (this.cursor % 10 > 0) {
						--this.cursor;
					}
					break;
				case 1:
					if (this.storeCursor % 10 > 0) {
						--this.storeCursor;
					}
				}
				break;
			case 8:
			case 32768:
				switch (this.focusArea) {
				case 0:
					if (this.cursor % 10 < 9) {
						++this.cursor;
					}
					break;
				case 1:
					if (this.storeCursor % 10 < 9) {
						++this.storeCursor;
					}
				}
				break;
			case 16:
			case 32:
			case 16384:
				GameItem selectedItem = null;
				short[] options = null;
				switch (this.focusArea) {
				case 0:
					selectedItem = this.items[this.cursor];
					options = shopItemOptions;
					break;
				case 1:
					selectedItem = this.itemList.getSlot(this.storeCursor);
					// An equipped item in tab 0 gets the option list without option 35, so it
					// cannot be sold from here.
					if (this.tabIndex == 0 && SaveManager.getHero().isEquipped((byte) this.storeCursor)) {
						options = equippedItemOptions;
					} else {
						options = storeItemOptions;
					}
				}

				// Empty cells open no menu.
				if (selectedItem != null && !selectedItem.isEmpty() && options != null) {
					this.addChild(new OwnedCardSet(this, options, selectedItem));
				}
			}
		}

		// Every key, handled here or not, is also passed on to ScrollPanel.
		return super.onKeyPress(eventType, keyCode);
	}
}
