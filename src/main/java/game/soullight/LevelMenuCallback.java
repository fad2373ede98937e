/*
 * Promo-screen listener that returns to the screen shown before it, opens a link read from
 * application properties, or exits the application.
 */
package game.soullight;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.Config;
import unnamed.GameMidlet;
import unnamed.PromoListener;
import unnamed.PromoScreen;

final class LevelMenuCallback implements PromoListener {

	private final Displayable previousScreen;
	/**
	 * Group index passed in by showPromoScreen; group 0 uses per-entry link keys.
	 */
	private final int promoGroup;

	LevelMenuCallback(Displayable prev, int idx) {
		this.previousScreen = prev;
		this.promoGroup = idx;
	}

	public final void onBack() {
		Display.getDisplay(GameMidlet.getInstance()).setCurrent(previousScreen);
	}

	public final void onOpenLink() {
		String url;
		// Group 0 keys the link by the selected entry, so index 1 reads property Tj2Url; the other
		// group shares the single TjUrl key.
		if (promoGroup == 0) {
			url = Config.getAppProperty("Tj" + (PromoScreen.selectedIndex + 1) + "Url");
		} else {
			url = Config.getAppProperty("TjUrl");
		}
		// A missing property yields null, and then no link is opened.
		if (url != null)
			Config.openUrl(url);
	}

	public final void onExit() {
		Config.exit();
	}

}
