/*
 * Banner tied to a gathering mission. Once it is detached, it restores the player's HP and MP,
 * resets the row to 0, and switches to a new main world map with a fixed start.
 */
package unnamed;

final class RestoreStateHandler extends SlideBanner {

	private final GatheringMission owner;

	RestoreStateHandler(GatheringMission owner, int type, int duration) {
		super(1, 40);
		this.owner = owner;
	}

	public final void onDetached() {
		super.onDetached();
		// Refill the player and send them back to the world map
		owner.getPlayer().setHp(owner.getPlayer().getMaxHp());
		owner.getPlayer().setMp(owner.getPlayer().getMaxMp());
		owner.getPlayer().setRow(0);
		WorldMap nextMap = owner.getController().createMainScene();
		nextMap.setStart(1, 255, 314);
		owner.getController().switchScene(nextMap);
	}
}
