/*
 * Draws the game's shared interface pieces from images held by one static instance: word-icon
 * rows, digit strings, framed panes, title and value bars, progress and segment bars, a cursor
 * frame and a moving arrow. loadImages must run before the image-based draw calls, since they read
 * those fields. Most methods turn an anchor into a top-left point the same way: bit 1 subtracts
 * half the width and bit 8 the whole width, while bit 2 subtracts half the height and bit 0x20 the
 * whole height. Panes translate the graphics to that point and translate back afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class UiRenderer {
	private Image closeIcon;
	private Image wordA;
	private Image wordB;
	private Image wordC;
	private Image paneBack;
	private Image panePrimary;
	private Image paneSecondary;
	private Image paneTitle;
	private Image paneValue;
	private Image levelIcon;
	private Image eIcon;
	private Image plusIcon;
	private Image progressBack;
	private Image progressBar;
	private Image arrow;
	private Image cursor;
	private Image expIcon;
	private Image paneButton;

	private static final int[] arrowDirections = { 0, 5, 3, 6 };

	private Image numberA;
	private Image numberB;
	private Image number0;
	private Image number1;
	private Image number2;
	private Image numberL;

	/**
	 * Sole holder of the loaded images; it is built eagerly, but its fields stay null until
	 * loadImages runs.
	 */
	private static UiRenderer instance = new UiRenderer();

	public static final void loadImages() {
		instance.wordA = Resources.loadImage("ui/word_a.png");
		instance.wordB = Resources.loadImage("ui/word_b.png");
		instance.wordC = Resources.loadImage("ui/word_c.png");
		instance.paneBack = Resources.loadImage("ui/common_pane_back.png");
		instance.panePrimary = Resources.loadImage("ui/common_pane_primary.png");
		instance.paneSecondary = Resources.loadImage("ui/common_pane_secondary.png");
		instance.paneTitle = Resources.loadImage("ui/common_pane_title.png");
		instance.paneValue = Resources.loadImage("ui/common_pane_value.png");
		instance.cursor = Resources.loadImage("ui/common_cursor.png");
		instance.numberA = Resources.loadImage("ui/number_a.png");
		instance.numberB = Resources.loadImage("ui/number_b.png");
		instance.number0 = Resources.loadImage("ui/number_d0.png");
		instance.number1 = Resources.loadImage("ui/number_d1.png");
		instance.number2 = Resources.loadImage("ui/number_d2.png");
		instance.numberL = Resources.loadImage("ui/number_l.png");
		instance.arrow = Resources.loadImage("ui/arrow.png");
		instance.paneButton = Resources.loadImage("ui/common_pane_button.png");
		instance.levelIcon = Resources.loadImage("ui/LV.png");
		instance.eIcon = Resources.loadImage("ui/E.png");
		instance.plusIcon = Resources.loadImage("ui/+.png");
		instance.closeIcon = Resources.loadImage("ui/XX.png");
		instance.progressBack = Resources.loadImage("ui/progressBack.png");
		instance.progressBar = Resources.loadImage("ui/progressBar.png");
		instance.expIcon = Resources.loadImage("ui/EXP.png");
	}

	public static final void drawColoredText(OffsetGraphics g, String text,
			int x, int y, int anchor) {
		g.drawOutlinedText(text, x, y, anchor, 0x853500, 0xffcc00);
	}

	public static final void drawIconPane(OffsetGraphics g,
			short[] icons, int x, int y, int anchor) {
		// The button is treated as 48x30: the shifts below move x and y to its top-left, and the
		// icon row is centred at 22, 13 inside it (anchor 3 sets both centre bits).
		g.drawImage(instance.paneButton, x, y, anchor);
		if ((anchor & 1) != 0) {
			x -= 24;
		} else if ((anchor & 8) != 0) {
			x -= (24 << 1);
		}
		if ((anchor & 2) != 0) {
			y -= 15;
		} else if ((anchor & 0x20) != 0) {
			y -= (15 << 1);
		}
		int textY = y + 13;
		int textX = x + 22;
		g.setColor(0xffffff);
		drawWordBRow(g, icons, textX, textY, 3);
	}

	public static final void drawLevel(OffsetGraphics g, int level, int x,
			int y, int anchor) {
		// draw icon.
		String str = String.valueOf(level);
		int strLen = str.length();
		// The width is a 16-pixel icon gap plus 8 pixels per digit; level 25 gives 32, so a
		// centred anchor moves x left by 16.
		int w = (23 - 7) + (strLen << 3);
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= 4;
		} else if ((anchor & 0x20) != 0) {
			y -= 8;
		}
		// Digits start 16 pixels to the right; the icon is then drawn at the left edge once x is
		// moved back.
		x += (23 - 7);
		drawNumberA(g, str, 0, x, y, 20);

		x -= (23 - 7);
		g.drawImage(instance.levelIcon, x, y, 20);
	}

	/**
	 * Word rows return their drawn width, which is the icon count times the step (14 for all three
	 * rows), so callers can place what follows.
	 */
	public static final int drawWordARow(OffsetGraphics g, short[] icons,
			int x, int y, int anchor) {
		return drawIconsImage(g, instance.wordA, icons, x, y, 14, 12, anchor);
	}

	public static final int drawWordBRow(OffsetGraphics g, short[] icons,
			int x, int y, int anchor) {
		return drawIconsImage(g, instance.wordB, icons, x, y, 14, 12, anchor);
	}

	public static final int drawWordCRow(OffsetGraphics g, short[] icons,
			int x, int y, int anchor) {
		return drawIconsImage(g, instance.wordC, icons, x, y, 14, 11, anchor);
	}

	public static final void drawNumberA(OffsetGraphics g, String str,
			int row, int x, int y, int anchor) {
		drawDigitString(g, instance.numberA, 8, 8, str, row, x, y, 8, anchor);
	}

	public static final void drawNumberB(OffsetGraphics g, String str,
			int row, int x, int y, int anchor) {
		drawDigitString(g, instance.numberB, 5, 7, str, row, x, y, 5, anchor);
	}

	public static final void drawNumberD0(OffsetGraphics g, String str,
			int x, int y, int anchor) {
		// The last argument is the advance per character; for the D sets it is smaller than the
		// cell, so glyphs overlap (D0 cells are 18 wide but step 13).
		drawDigitString(g, instance.number0, 18, 18, str, 0, x, y, 13, anchor);
	}

	public static final void drawNumberD1(OffsetGraphics g, String str,
			int x, int y, int anchor) {
		drawDigitString(g, instance.number1, 22, 22, str, 0, x, y, 15, anchor);
	}

	public static final void drawNumberD2(OffsetGraphics g, String str,
			int x, int y, int anchor) {
		drawDigitString(g, instance.number2, 25, 25, str, 0, x, y, 17, anchor);
	}

	public static final void drawNumberL(OffsetGraphics g, String str,
			int x, int y, int anchor) {
		drawDigitString(g, instance.numberL, 15, 16, str, 0, x, y, 15, anchor);
	}

	public static final void drawCursorFrame(OffsetGraphics g, int x,
			int y, int w, int h) {
		// w and h act as half-extents: the four 9x9 corners from the cursor image sit at plus or
		// minus w and h around x, y.
		g.translate(x, y);
		g.drawImageRegion(instance.cursor, 0, 0, 9, 9, 0, -w, -h, 0);
		g.drawImageRegion(instance.cursor, 9, 0, 9, 9, 0, w, -h, 24);
		g.drawImageRegion(instance.cursor, 0, 9, 9, 9, 0, -w, h, 36);
		g.drawImageRegion(instance.cursor, 9, 9, 9, 9, 0, w, h, 40);
		g.translate(-x, -y);
	}

	public static final void drawPlus(OffsetGraphics g, int x, int y,
			int anchor) {
		g.drawImage(instance.plusIcon, x, y, anchor);
	}

	public static final void drawEIcon(OffsetGraphics g, int x, int y, int anchor) {
		g.drawImage(instance.eIcon, x, y, anchor);
	}

	public static final void drawExp(OffsetGraphics g, int exp, int x,
			int y) {
		String str = String.valueOf(exp);
		// By the anchor bits above, the icon is right-aligned at x and the number starts one pixel
		// after it, both on bottom edge y.
		g.drawImage(instance.expIcon, x, y, 40);
		drawNumberB(g, str, 0, x + 1, y, 36);
	}

	public static final void drawCloseIcon(OffsetGraphics g, int x, int y, int w, int h) {
		g.drawImageRegion(instance.closeIcon, 16, 0,
				16, 16,
				0,
				x,
				y,
				3);
	}

	/**
	 * val / 6 picks which 16-pixel column pair of the close image to use, and val % 6 gives how
	 * many of the six cells take the second column. Example: val 8 gives srcX 16, so cells 0 and 1
	 * read from x 32 and cells 2 to 5 read from x 16.
	 */
	public static final void drawSegmentBar(OffsetGraphics g, int x, int y, int val, int max) {
		int count = val / 6;
		int srcX = count << 4;
		int filled = val % 6;
		for (int i = 0; i < 6; i++) {
			if (i >= filled) {
				g.drawImageRegion(instance.closeIcon, srcX, 0,
						16, 16,
						0, x, y - 8, 0);
			} else {
				g.drawImageRegion(instance.closeIcon, srcX + 16, 0,
						16, 16,
						0, x, y - 8, 0);
			}
			x += 16;
		}
	}

	public static final void drawProgressBar(OffsetGraphics g, int x, int y, int size, int count, int range) {
		g.drawImage(instance.progressBack, x - 119, y - 12, 0);
		// The fill width is count scaled against range onto 230 pixels and clamped to 230; at 0 or
		// less only the background is drawn.
		int w = MathUtil.scaleInt(count, range, 230);
		if (w <= 0) {
			return;
		}
		if (w > 230) {
			w = 230;
		}
		g.drawImageRegion(instance.progressBar, 0, 0,
				w, 16,
				0,
				x - 115,
				y - 8,
				0);
	}

	public static final void drawPaneLight(OffsetGraphics g, int x, int y, int w,
			int h, int anchor) {
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= h >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= h;
		}
		// Draws a dark fill and three nested outlines, then 12x12 tiles from paneBack at the four
		// corners. Translate is undone at the end so later draws are not shifted.
		g.translate(x, y);
		// fill.
		g.setColor(0x293439);
		g.fillRect(0, 0, w, h);
		// outline.
		g.setColor(0x291c18);
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(0xfff7ad);
		g.drawRect(1, 1, w - 3, h - 3);
		g.setColor(0xad966b);
		g.drawRect(2, 2, w - 5, h - 5);

		g.drawImageRegion(instance.paneBack,
				0, 0,
				12, 12,
				0,
				0,
				0,
				0);
		g.drawImageRegion(instance.paneBack,
				12, 0,
				12, 12,
				0,
				w,
				0,
				24);
		g.drawImageRegion(instance.paneBack,
				0, 12,
				12, 12,
				0,
				0,
				h,
				36);
		g.drawImageRegion(instance.paneBack,
				12, 12,
				12, 12,
				0,
				w, h,
				40);
		g.translate(-x, -y);
	}

	public static final void drawPaneDark(OffsetGraphics g, int x, int y, int w, int h, int anchor) {
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= h >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= h;
		}

		g.translate(x, y);
		// fill.
		g.setColor(0xdecf9c);
		// Body and border stop 4 pixels short so the 3-pixel shadow lines on the right and bottom
		// edges fit inside w by h; 24x24 corner tiles cover the line ends.
		g.fillRect(0, 0, w - 4, h - 4);
		// outline. draw border.
		g.setColor(0x5a654a);
		g.drawRect(0, 0, w - 4, h - 4);
		g.setColor(0x9c8e6b);
		g.drawRect(1, 1, w - 6, h - 6);
		g.setColor(0xdecf9c);
		g.drawRect(2, 2, w - 8, h - 8);
		g.setColor(0x8c8e5a);
		g.drawRect(3, 3, w - 10, h - 10);
		g.drawRect(4, 4, w - 12, h - 12);
		// draw shadow.
		g.setColor(0x42301f);
		g.drawLine(w - 1, 0 + 10, w - 1, h - 10);
		g.drawLine(w - 2, 0 + 10, w - 2, h - 10);
		g.drawLine(w - 3, 0 + 10, w - 3, h - 10);
		g.drawLine(0 + 10, h - 1, w - 10, h - 1);
		g.drawLine(0 + 10, h - 2, w - 10, h - 2);
		g.drawLine(0 + 10, h - 3, w - 10, h - 3);

		// draw corner.
		g.drawImageRegion(instance.panePrimary,
				0, 0,
				24, 24,
				0,
				0,
				0,
				0);
		g.drawImageRegion(instance.panePrimary,
				24, 0,
				24, 24,
				0,
				w,
				0,
				24);
		g.drawImageRegion(instance.panePrimary,
				0, 24,
				24, 24,
				0,
				0,
				h,
				36);
		g.drawImageRegion(instance.panePrimary,
				24, 24,
				24, 24,
				0,
				w, h,
				40);

		g.translate(-x, -y);
	}

	public static final void drawPaneMid(OffsetGraphics g, int x, int y, int w,
			int h, int anchor) {
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= h >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= h;
		}
		// Same layout as drawPaneLight, but with four outlines and 8x8 corners taken from
		// paneSecondary.
		g.translate(x, y);
		// fill.
		g.setColor(0x595b3e);
		g.fillRect(0, 0, w, h);
		// outline. draw border.
		g.setColor(0x5a654a);
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(0x9c8e6b);
		g.drawRect(1, 1, w - 3, h - 3);
		g.setColor(0xdecf9c);
		g.drawRect(2, 2, w - 5, h - 5);
		g.setColor(0x8c8e5a);
		g.drawRect(3, 3, w - 7, h - 7);

		// draw corner.
		g.drawImageRegion(instance.paneSecondary,
				0, 0,
				8, 8,
				0,
				0,
				0,
				0);
		g.drawImageRegion(instance.paneSecondary,
				8, 0,
				8, 8,
				0,
				w,
				0,
				24);
		g.drawImageRegion(instance.paneSecondary,
				0, 8,
				8, 8,
				0,
				0,
				h,
				36);
		g.drawImageRegion(instance.paneSecondary,
				8, 8,
				8, 8,
				0,
				w, h,
				40);

		g.translate(-x, -y);
	}

	public static final void drawTitlePane(OffsetGraphics g, int x, int y, int w,
			int anchor) {
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			// Fixed height of 27 plus 3 shadow lines: a vertically centred anchor moves up 15 and
			// a bottom anchor moves up 30.
			y -= (27 + 3) >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= (27 + 3);
		}

		g.translate(x, y);
		// fill center.
		g.setColor(0xcdc78b);
		g.fillRect(3, 3, w - 7, 27 - 4);
		g.setColor(0x5a6547);
		// draw border.
		g.drawLine(24, 0, w - 24, 0);
		g.drawLine(24, 27, w - 24, 27);
		g.setColor(0x8c8e5c);
		g.drawLine(24, 1, w - 24, 1);
		g.drawLine(24, 2, w - 24, 2);
		g.drawLine(24, 4, w - 24, 4);
		g.drawLine(24, 27 - 4, w - 24, 27 - 4);
		g.drawLine(24, 27 - 2, w - 24, 27 - 2);
		g.drawLine(24, 27 - 1, w - 24, 27 - 1);
		g.setColor(0x383924);
		g.drawLine(24, 27 + 1, w - 24, 27 + 1);
		g.setColor(0x24281e);
		g.drawLine(24, 27 + 2, w - 24, 27 + 2);

		g.drawImageRegion(instance.paneTitle,
				0, 0,
				24, 27 + 3,
				0,
				0,
				0,
				0);
		g.drawImageRegion(instance.paneTitle,
				24, 0,
				24, 27 + 3,
				0,
				w,
				0,
				24);

		g.translate(-x, -y);
	}

	public static final void drawValuePane(OffsetGraphics g, int x, int y, int w,
			int anchor) {
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			// Height is 19 plus 3, giving 22, and the end caps are 8x22 slices of paneValue.
			y -= (19 + 3) >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= (19 + 3);
		}

		g.translate(x, y);
		// fill center.
		g.setColor(0x5a6449);
		g.fillRect(3, 3, w - 7, 19 - 4);
		g.setColor(0x5b654a);
		// draw border.
		g.drawLine(3, 0, w - 3, 0);
		g.drawLine(3, 19 + 3 - 1, w - 3, 19 + 3 - 1);
		g.setColor(0x8d8d59);
		g.drawLine(3, 1, w - 3, 1);
		g.drawLine(3, 2, w - 3, 2);
		g.drawLine(3, 19, w - 3, 19);
		g.drawLine(3, 20, w - 3, 20);
		g.setColor(0x293438);
		g.drawLine(3, 18, w - 3, 18);

		g.drawImageRegion(instance.paneValue,
				0, 0,
				8, 19 + 3,
				0,
				0,
				0,
				0);
		g.drawImageRegion(instance.paneValue,
				8, 0,
				8, 19 + 3,
				0,
				w,
				0,
				24);

		g.translate(-x, -y);
	}

	private static int drawIconsImage(OffsetGraphics g, Image img,
			short[] icons, int x, int y, int w, int h, int anchor) {
		// Example: three icons with step 14 and anchor 1 move x left by 21. Each source cell is
		// 14x14, taken at column 14 times the icon index.
		int count = icons.length;
		if ((anchor & 1) != 0) {
			x -= count * w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= count * 14;
		}
		if ((anchor & 2) != 0) {
			y -= 7;
		} else if ((anchor & 0x20) != 0) {
			y -= 14;
		}
		for (int i = 0; i < count; i++) {
			g.drawImageRegion(img,
					14 * icons[i], 0,
					14, 14,
					0,
					x,
					y,
					0);
			x += w;
		}
		return count * w;
	}

	private static void drawDigitString(OffsetGraphics g, Image numbers,
			int cellWidth, int cellHeight,
			String str, int row, int x, int y, int dist,
			int anchor) {
		// prepare coordinates.
		byte digits = (byte) str.length();
		// Example: drawNumberA with "12/30" and anchor 1 has 5 characters at 8 pixels each, so x
		// moves left by 20.
		if ((anchor & 1) != 0) {
			x -= digits * dist >> 1;
		} else if ((anchor & 8) != 0) {
			x -= digits * dist;
		}
		if ((anchor & 2) != 0) {
			y -= cellHeight >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= cellHeight;
		}
		// draw string.
		byte digit;
		for (byte i = 0; i < digits; i++) {
			char ch = str.charAt(i);
			// '/' and '%' map to glyph columns 10 and 11, after the ten digits; every other
			// character is taken as a digit by its offset from '0'.
			switch (ch) {
			case '/':
				digit = 10;
				break;
			case '%':
				digit = 11;
				break;
			default:
				digit = (byte) (ch - '0');
				break;
			}
			// The source column is the glyph index times the cell width, and row selects a band
			// cellHeight tall.
			g.drawImageRegion(numbers,
					digit * cellWidth, row * cellHeight,
					cellWidth, cellHeight,
					0,
					x,
					y,
					0);
			x += dist;
		}
	}

	public static final void drawArrow(OffsetGraphics g, int direction, int x, int y,
			int anchor, int max) {
		// When max is positive, the arrow is pushed by max for 4 of every 8 frames: toward +x for
		// direction 0, +y for 1, -x for 2 and -y for 3.
		if (max > 0 && (Config.frameCount % (8)) < (8 >> 1)) {
			switch (direction) {
			case 0:
				x += max;
				break;
			case 2:
				x -= max;
				break;
			case 1:
				y += max;
				break;
			case 3:
				y -= max;
				break;
			default:
				break;
			}
		}
		// direction also indexes arrowDirections for the transform argument, so it must be 0 to 3.
		g.drawImageRegion(
				instance.arrow,
				0,
				0,
				instance.arrow.getWidth(),
				instance.arrow.getHeight(),
				arrowDirections[direction],
				x,
				y,
				anchor);
	}
}
