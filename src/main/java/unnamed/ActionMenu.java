/*
 * A two-entry select menu: event 2 marks the given scene finished, and event 15 replaces the
 * current screen with the controller that SoulLight.createGameController builds for argument 0.
 */
package unnamed;

import game.soullight.SoulLight;

public final class ActionMenu extends SelectMenu
{
  private static final short[] ACTION_CODES = { 2, 15 };

  public ActionMenu() {
    super(null, ACTION_CODES);
  }

  public final void onEvent(Scene scene, short event) {
    switch (event) {
    case 2:
      scene.markFinished();
      break;

    case 15:
      Config.setScreen(SoulLight.createGameController(0));
      break;
    }
  }
}
