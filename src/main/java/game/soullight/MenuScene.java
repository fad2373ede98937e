/*
 * Handles menu command codes 1 and 2 itself and passes every other code to the parent scene.
 */
package game.soullight;

import unnamed.Config;
import unnamed.LayeredScene;
import unnamed.LoadingScreen;

/**
 * Menu command handler
 * 
 */
public class MenuScene extends LayeredScene {

	public final void onCommand(String label, int code) {
		switch (code) {
		case 1: {
			SoulLight.createClient(null).openPage(2, 10);
			return;
		}
		case 2: {
			Config.getInstance().closeMenu();
			// createTitleScreen returns a LoadingScreen, so this check keeps one that is already
			// showing instead of replacing it.
			if (!(Config.getScreen() instanceof LoadingScreen)) {
				Config.setScreen(SoulLight.createTitleScreen());
			}
			return;
		}
		default:
			super.onCommand(label, code);
		}
	}

}
