package unnamed;

import javax.microedition.lcdui.Image;

public final class LoadingScreen extends game.soullight.GameScreen {

	private Image background;

	public final void onEnter() {
		this.background = Resources.loadImage("/res/FM.png");
		if (!CoverScreen.coverVisible) {
			this.getSceneRoot().addChild(new MainMenu(this));
		} else {
			this.getSceneRoot().addChild(
					new CoverScreen(this, Director.getScreenWidth() >> 1, Director.getScreenHeight() - 32));
		}

		Resources.preloadImage("face/14.png");
		Resources.preloadImage("face/15.png");
		Resources.preloadImage("face/d14.png");
		Resources.preloadImage("face/d15.png");
		Resources.getAnimation("nan-zhujiao02").preload();
		Resources.getAnimation("nvzhujiue_fazhang").preload();
		Director.setMode(0);
	}

	protected final void paintBackground(final OffsetGraphics g) {
		g.drawImage(this.background, 0, 0, 0);
	}
}
