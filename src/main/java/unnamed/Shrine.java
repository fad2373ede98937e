/*
 * Runs a fixed arena battle: a countdown of roughly five seconds shows whole-second numbers, the
 * arena's monsters are placed at four preset slots, and a clock is ticked and painted only while
 * the phase is 1. The phase also gates isIdle and canUseItem, and it is changed by setPhase and
 * onDefeat. Clearing every monster, or a defeat, each queues a banner on the controller's overlay.
 */
package unnamed;

import game.soullight.ArenaData;

public final class Shrine extends BattleScene {
	private static final short[][] slotLayouts = { { 370, 240, 2 },
			{ 140, 240, 0 }, { 254, 140, 1 }, { 254, 360, 3 } };
	private int arenaId;
	private int recoveryCount;
	private CountTimer clock;
	private int phase = 0;
	private int countdown;

	public Shrine(GameController ctrl, int width, int height, int arenaIndex) {
		super(ctrl, 84, width, height);

		Config.playMusic(2);

		arenaId = arenaIndex;
		setCountdown(5000 / Config.frameMillis);
		setStart(0, 260, 240);
		clock = new CountTimer(0, true);
		clock.setPosition(0, 0);
		setRiding(false);
	}

	public final void onMpPotionUsed() {
		recoveryCount++;
	}

	public final void onHpPotionUsed() {
		recoveryCount++;
	}

	public final int getRecoveryCount() {
		return recoveryCount;
	}

	public final int getArenaIndex() {
		return arenaId;
	}

	/**
	 * Acts only when the whole-second value changes and the phase is 0. Example with 50 ms frames:
	 * the constructor sets 100 ticks, so 5 is shown. At 99 ticks the value drops to 4 and a new
	 * display is added. At 19 ticks it reaches 0 and the closing banner is queued.
	 */
	private void setCountdown(int ticks) {
		int oldSeconds = this.countdown * Config.frameMillis / 1000;
		this.countdown = ticks;
		int newSeconds = this.countdown * Config.frameMillis / 1000;
		if (oldSeconds == newSeconds) {
			return;
		}
		if (phase != 0) {
			return;
		}
		if (newSeconds > 0) {
			getController().getOverlay()
					.addChild(new CountdownDisplay(newSeconds));
		} else {
			if (newSeconds == 0) {
				SlideBanner action = new TimedCloseAction(this, 0, 10);
				getController().getOverlay().addChild(action);
			}
		}
	}

	public final void onBattleBegin() {
		// Slots whose monster kind is 0 or less stay empty, and each spawned monster takes the
		// arena's level.
		for (int i = 0; i < 4; i++) {
			short type = ArenaData.monsterKinds[arenaId][i];
			if (type > 0) {
				Effect e = spawnMonster(type, 0, slotLayouts[i][0],
						slotLayouts[i][1], slotLayouts[i][2]);
				e.setLevel(ArenaData.levels[arenaId]);
			}
		}
	}

	public final void removeUnit(Actor mon) {
		getMonsters().removeElement(mon);
		if (getMonsterCount() <= 0) {
			SlideBanner action = new OpenDialogAction(this, 1, 20);
			getController().getOverlay().addChild(action);
		}
	}

	public final void onDefeat() {
		SlideBanner action = new ProgressAction(this, 2, 20);
		getController().getOverlay().addChild(action);
		phase = 3;
	}

	public final boolean isIdle() {
		if (phase == 1) {
			return true;
		}
		return false;
	}

	public final boolean canUseItem() {
		if (phase == 1) {
			return true;
		}
		return false;
	}

	public final boolean canMove() {
		return false;
	}

	public final boolean canToggleMount() {
		return false;
	}

	public final boolean allowsMount() {
		return false;
	}

	public final void onUnitEvent(Mount mount) {}

	protected final void update() {
		super.update();

		switch (phase) {
		case 0:
			if (countdown > 0) {
				setCountdown(countdown - 1);
			} else {
				clock.setVisible(true);
			}
			break;
		case 1:
			clock.tick();
			break;
		// After a defeat the countdown keeps falling, but setCountdown shows nothing because the
		// phase is no longer 0.
		case 3:
			if (countdown > 0) {
				setCountdown(countdown - 1);
			}
			break;
		}
	}

	protected final void paintOverlay(OffsetGraphics g) {
		super.paintOverlay(g);
		switch (phase) {
		case 1:
			clock.paint(g);
			break;
		}
	}

	// 开场横幅结束后进入战斗状态
	static void setPhase(Shrine shrine, int state) {
		shrine.phase = state;
	}

	public final int getProgress() {
		return clock.getTime();
	}
}
