/*
 * Confirming this message dialog adds a score result screen to the main screen.
 */
package unnamed;

final class ExitDialog extends MessageDialog
{

  ExitDialog(BattleScene scene, String message) {
	  super(message);
  }

  public final boolean onConfirm() {
    Config.getScreen().addChild(new ScoreResultScreen(null));
    return true;
  }
}
