/*
 * Shows a two-row, ten-column grid of special gifts, with the highlighted gift's name above it and
 * its wrapped description below. The arrow keys move the selection through the grid, and each move
 * rewraps the description. The confirm key opens a purchase dialog chosen by the slot's icon
 * value. Only the first two slots hold gifts.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GiftShopPanel extends ScrollPanel {

	private int rows;
	private int columns;
	private Image iconSheet;
	private byte[] slotStates;
	private int selected;
	/**
	 * Holds the wrapped lines of the selected gift's description. It is null when the selection
	 * has no description, and then paintContent skips the text block.
	 */
	private String[] descLines;
	private static final String[] giftNames = new String[] { "龙王的礼物", "觉醒之石" };
	private static final String[] giftDescriptions = new String[] {
			"购买此特殊道具,你可以拥有真正属于自己的飞龙坐骑，和一张王者之证，使用王者之证后你可以转职成英雄职业并解除人物99点属性上限和武器装备以及技能的限制",
			"购买此特殊道具,你可以重置你的所有属性点和技能点，并额外获得30点属性点和5点技能点" };

	public GiftShopPanel(final Scene parent) {
		super(parent, Config.getScreenWidth(), Config.getScreenHeight());
		this.setTiles(game.soullight.LevelTables.skillIdsE, game.soullight.LevelTables.spriteIdsC);
		this.columns = 10;
		this.rows = 2;
		this.iconSheet = Resources.loadImage("/res/ui/rmbdj.png");
		this.slotStates = new byte[this.columns * this.rows];

		// -1 marks an empty slot, otherwise the icon index in the sheet
		for (int i = 0; i < this.slotStates.length; ++i) {
			this.slotStates[i] = -1;
		}

		// The purchase switch in onKeyPress keys off these icon values (0 and 2), not off the slot
		// index.
		this.slotStates[0] = 0;
		this.slotStates[1] = 2;
		final String description = giftDescriptions[0];
		// The width minus 16 leaves an 8-pixel margin on each side, matching the x of 8 that
		// paintContent uses for the text.
		this.descLines = MathUtil.wrapText(description, OffsetGraphics.getDefaultFont(),
				Config.getScreenWidth() - 16);
	}

	private void selectItem(final int index) {
		this.selected = index;
		// Only slots 0 and 1 have descriptions, so moving onto any other slot clears the text.
		if (index >= 0 && index <= 1) {
			this.descLines = MathUtil.wrapText(giftDescriptions[index], OffsetGraphics.getDefaultFont(),
					Config.getScreenWidth() - 16);
		} else {
			this.descLines = null;
		}

	}

	protected final boolean onKeyPress(final int eventType, final int keyCode) {
		// Keys count only in state 1, the same state in which ScrollPanel paints the content, so
		// input is ignored while the panel is still resizing.
		if (this.getState() == 1) {
			switch (eventType) {
			case 0:
				switch (keyCode) {
				case 1:
				case 2048:
					if (this.selected >= this.columns) {
						this.selectItem(this.selected - this.columns);
					}
					break;
				case 2:
				case 131072:
					// With 2 rows, selection 4 is in row 0, so it moves to 14. Selection 14 is
					// already in the last row and stays put.
					if (this.selected / this.columns < this.rows - 1) {
						this.selectItem(this.selected + this.columns);
					}
					break;
				case 4:
				case 8192:
					if (this.selected % this.columns > 0) {
						this.selectItem(this.selected - 1);
					}
					break;
				case 8:
				case 32768:
					if (this.selected % this.columns < this.columns - 1) {
						this.selectItem(this.selected + 1);
					}
					break;
				case 16:
				case 32:
				case 16384:
					switch (this.slotStates[this.selected]) {
					case 0:
						int freeSlots;
						// The bag must have at least one empty slot before the one-time purchase
						// check is even reached.
						if ((freeSlots = SaveManager.getInventory(1).countEmpty()) <= 0) {
							Config.getScreen().addChild(new MessageBox("道具背包已满，无法购买", 30, true));
						} else if (SaveManager.getHero().hasBonusFlag()) {
							Config.getScreen().addChild(new MessageBox("龙王的礼物只能购买一次", 30, true));
						} else {
							Config.getScreen().addChild(new PurchaseDialog(null, 3));
						}
						break;
					case 2:
						Config.getScreen().addChild(new PurchaseDialog(null, 4));
					}
					break;
				case 64:
					// Any key event other than these falls through, and the method always returns
					// false.
					this.markFinished();
				}
			}
		}

		return false;
	}

	protected final void paintContent(final OffsetGraphics g) {
		// Indexing giftNames by the slot is valid because only slots 0 and 1 are non-negative.
		if (this.slotStates[this.selected] >= 0) {
			UiRenderer.drawColoredText(g, giftNames[this.selected], this.getWidth() >> 1, 8, 17);
		}

		final int cellWidth;
		// Dividing by columns + 1 leaves one spare cell for the margins. For example, a
		// 240-pixel-wide panel gives cells of 21 and a first x of 13.
		int x = (cellWidth = this.getWidth() / (this.columns + 1)) - 8;
		int y = 40;

		int i;
		for (i = 0; i < this.slotStates.length; ++i) {
			GameItem.drawBackground(g, x, y, true);
			if (this.slotStates[i] >= 0) {
				// Icons sit side by side as 14x14 cells, so icon 2 is read from x 28 of the sheet.
				g.drawImageRegion(this.iconSheet, this.slotStates[i] * 14, 0, 14, 14, 0, x + 1,
						y + 1, 0);
			}

			if (i == this.selected) {
				UiRenderer.drawCursorFrame(g, x + 8, y + 8, 12, 12);
			}

			x += cellWidth;
			// After the tenth cell of a row, drawing returns to the left edge and moves down one
			// 20-pixel row.
			if (i % this.columns == this.columns - 1) {
				x = cellWidth - 8;
				y += 20;
			}
		}

		// The text starts just below the grid, because y was advanced once per row (40 + 2 × 20 =
		// 80).
		if (this.descLines != null) {
			g.setColor(16777215);

			for (i = 0; i < this.descLines.length; ++i) {
				g.drawText(this.descLines[i], 8, y, 20);
				y += OffsetGraphics.getDefaultFont().getHeight();
			}
		}

	}
}
