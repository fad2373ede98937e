package unnamed;

final class RestoreStateHandler extends SlideBanner {

	private final GatheringMission owner;

	RestoreStateHandler(GatheringMission owner, int a, int b) {
		super(1, 40);
		this.owner = owner;
	}

	public final void onEnter() {
		super.onEnter();
		// Refill the player and send them back to the world map
		owner.getPlayer().setHealth(owner.getPlayer().getMaxHealth());
		owner.getPlayer().setMana(owner.getPlayer().getMaxMana());
		owner.getPlayer().setStamina(0);
		WorldMap nextMap = owner.getController().getWorldMap();
		nextMap.setPosition(1, 255, 314);
		owner.getController().setScene(nextMap);
	}
}
