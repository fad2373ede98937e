/*
 * Menu scene whose entry loads the background, shows the main menu or cover screen, preloads face
 * images and two sprites, then starts music 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LoadingScreen extends game.soullight.MenuScene {

	private Image background;

	public final void onEnter() {
		this.background = Resources.loadImage("/res/FM.png");
		if (!CoverScreen.coverVisible) {
			this.getForeground().addChild(new MainMenu(this));
		} else {
			// Centered horizontally, 32 pixels above the bottom: on a 240x320 screen that is (120,
			// 288).
			this.getForeground().addChild(
					new CoverScreen(this, Config.getScreenWidth() >> 1, Config.getScreenHeight() - 32));
		}

		Resources.loadImage("face/14.png");
		Resources.loadImage("face/15.png");
		Resources.loadImage("face/d14.png");
		Resources.loadImage("face/d15.png");
		Resources.loadSprite("nan-zhujiao02").loadImages();
		Resources.loadSprite("nvzhujiue_fazhang").loadImages();
		Config.playMusic(0);
	}

	protected final void paintBackground(final OffsetGraphics g) {
		g.drawImage(this.background, 0, 0, 0);
	}
}
