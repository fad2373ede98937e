/*
 * Steps through five startup pages: three image pages, each held for 2 seconds on its own
 * background colour, then a music prompt that waits for a key, then a final page that loads game
 * data and switches to the title screen. The page index drives tick, paint and key handling, and
 * it indexes both static tables, so each table needs five entries.
 */
package unnamed;

import game.soullight.MenuScene;
import game.soullight.SoulLight;

import javax.microedition.lcdui.Image;

public final class SplashScreen extends MenuScene {
	private static final int[] pageColors = { 0xff9000, 0xffffff, 0xffffff, 0x0, 0x0 };
	private static final String[] pageImagePaths = new String[] { "/res/qq.png", "/res/sp.png",
			"/res/cp.png", "", "" };

	private long pageStart;

	private Image pageImage;
	private int page;
	private boolean confirmed;

	public SplashScreen() {
		setPage(0);
	}

	private void setPage(int page) {
		switch (page) {
		case 0:
		case 1:
		case 2:
			pageStart = System.currentTimeMillis();
			pageImage = Resources.loadImage(pageImagePaths[page]);
			break;
		default:
			pageImage = null;
			break;
		}
		this.page = page;
	}

	public final void dispatchKeyEvent(int type, int key) {
		switch (type) {
		case 0:
			switch (page) {
			case 3:
				// Key code 32 turns music on at volume 60 and key 64 turns it off; either key
				// moves to the last page.
				if (key == 32) {
					Config.setVolume(60);
					setPage(4);
				} else if (key == 64) {
					Config.setVolume(0);
					setPage(4);
				}
				break;
			}
			break;
		}
	}

	public final void tick() {
		switch (page) {
		case 0:
		case 1:
		case 2:
			if ((System.currentTimeMillis() - pageStart) >= 2000) {
				setPage(page + 1);
			}
			break;
		case 3:
			return;
		case 4:
			// The first tick only sets the flag, so a frame with the initializing text can be
			// painted before the data load starts.
			if (confirmed) {
				SoulLight.loadData();
				Config.setScreen(SoulLight.createTitleScreen());
			} else {
				confirmed = true;
			}
			break;
		}
	}

	public final void paint(OffsetGraphics g) {
		g.setColor(pageColors[page]);
		g.fillRect(0, 0, Config.getScreenWidth(), Config.getScreenHeight());
		switch (page) {
		case 3:
			g.setColor(0xffffff);
			g.drawText("是否开启音乐？", Config.getScreenWidth() >> 1, Config.getScreenHeight() / 2 - 4, 33);
			g.drawText("是", 2, Config.getScreenHeight() - 2, 36);
			g.drawText("否", Config.getScreenWidth() - 2, Config.getScreenHeight() - 2, 40);
			g.setColor(0x00ffff);
			g.drawText("关闭音乐游戏更流畅", Config.getScreenWidth() >> 1, Config.getScreenHeight() / 2 + 4, 17);
			return;
		case 4:
			g.setColor(0xffffff);
			g.drawText("初始化中....", 2, Config.getScreenHeight() - 2, 36);
			break;
		case 0:
		case 1:
		case 2:
			if (pageImage != null) {
				g.drawImage(
						pageImage,
						Config.getScreenWidth() >> 1,
						Config.getScreenHeight() >> 1,
						3);
			}
			break;
		}
	}
}
