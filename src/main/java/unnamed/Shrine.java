package unnamed;

import game.soullight.ArenaData;

public final class Shrine extends BattleScene {
	private static final short[][] slotLayouts = { { 370, 240, 2 },
			{ 140, 240, 0 }, { 254, 140, 1 }, { 254, 360, 3 } };
	private int index;
	private int counter;
	private CountTimer animation;
	private int state3 = 0;
	private int countdown;

	public Shrine(GameController ctrl, int solved, int items, int arenaIndex) {
		super(ctrl, 84, solved, items);

		Config.playMusic(2);

		index = arenaIndex;
		getSwitch(5000 / Config.frameMillis);
		setStart(0, 260, 240);
		animation = new CountTimer(0, true);
		animation.setPosition(0, 0);
		setPaused(false);
	}

	public final void onResume() {
		counter++;
	}

	public final void onPause() {
		counter++;
	}

	public final int centerCamera() {
		return counter;
	}

	public final int refreshSwitches() {
		return index;
	}

	private void getSwitch(int ticks) {
		int oldSeconds = this.countdown * Config.frameMillis / 1000;
		this.countdown = ticks;
		int newSeconds = this.countdown * Config.frameMillis / 1000;
		if (oldSeconds == newSeconds) {
			return;
		}
		if (state3 != 0) {
			return;
		}
		if (newSeconds > 0) {
			getController().getBackground()
					.addChild(new CountdownDisplay(newSeconds));
		} else {
			if (newSeconds == 0) {
				SlideBanner action = new TimedCloseAction(this, 0, 10);
				getController().getBackground().addChild(action);
			}
		}
	}

	public final void onBattleBegin() {
		for (int i = 0; i < 4; i++) {
			short type = ArenaData.rewards[index][i];
			if (type > 0) {
				Effect e = spawnMonster(type, 0, slotLayouts[i][0],
						slotLayouts[i][1], slotLayouts[i][2]);
				e.setLevel(ArenaData.levels[index]);
			}
		}
	}

	public final void removeUnit(Actor mon) {
		getMonsters().removeElement(mon);
		if (getMonsterCount() <= 0) {
			SlideBanner listener = new OpenDialogAction(this, 1, 20);
			getController().getBackground().addChild(listener);
		}
	}

	public final void onDefeat() {
		SlideBanner action = new ProgressAction(this, 2, 20);
		getController().getBackground().addChild(action);
		state3 = 3;
	}

	public final boolean isIdle() {
		if (state3 == 1) {
			return true;
		}
		return false;
	}

	public final boolean canUseItem() {
		if (state3 == 1) {
			return true;
		}
		return false;
	}

	public final boolean canMove() {
		return false;
	}

	public final boolean canAdvance() {
		return false;
	}

	public final boolean canSwapTarget() {
		return false;
	}

	public final void onUnitEvent(Mount mount) {}

	protected final void update() {
		super.update();

		switch (state3) {
		case 0:
			if (countdown > 0) {
				getSwitch(countdown - 1);
			} else {
				animation.setVisible(true);
			}
			break;
		case 1:
			animation.tick();
			break;
		case 3:
			if (countdown > 0) {
				getSwitch(countdown - 1);
			}
			break;
		}
	}

	protected final void paintOverlay(OffsetGraphics g) {
		super.paintOverlay(g);
		switch (state3) {
		case 1:
			animation.paint(g);
			break;
		}
	}

	// 开场横幅结束后进入战斗状态
	static void activate(Shrine shrine, int state) {
		shrine.state3 = state;
	}

	public final int getProgress() {
		return animation.getTime();
	}
}
