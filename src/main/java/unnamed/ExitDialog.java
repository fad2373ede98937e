package unnamed;

final class ExitDialog extends MessageDialog
{

  ExitDialog(BattleScene scene, String message) {
	  super(message);
  }

  public final boolean onConfirm() {
    Director.getInstance().showScreen(new ScoreResultScreen(null));
    return true;
  }
}
