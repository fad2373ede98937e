/*
 * Confirming this dialog opens the URL held in the GameCenterUrl app property.
 */
package unnamed;

final class GameCenterLink extends MessageDialog {
	GameCenterLink(MainMenu parent, String title) {
		super(title);
	}

	public final boolean onConfirm() {
		String url = Config.getAppProperty("GameCenterUrl");
		// When that property is unset, a fixed portal address is used instead.
		if (url == null) {
			url = "http://portal.example/g/s?aid=g_cp_adver&series=N73";
		}
		Config.openUrl(url);
		return true;
	}
}
