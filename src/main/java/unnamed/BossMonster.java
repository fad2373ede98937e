/*
 * Boss behaviour layered on Mount. onFire chooses one of three attack rows, and onFrameChange
 * fires each attack's effects on set frames of the current row. When row 5, 6 or 7 ends, onEnd
 * returns the boss to idle and picks the next action. onDealtDamage adds extra effects to targets
 * struck while row 2 or row 5 is playing.
 */
package unnamed;

public final class BossMonster extends Mount {

	/**
	 * Set to 16 on frame 0 of row 6 and decremented on each frame 4 that calls moveTo(3), which
	 * bounds how many times the throw frame repeats.
	 */
	private int throwRepeats;

	public BossMonster(BattleScene battle, int kind, int level) {
		super(battle, kind, level);
	}

	protected final void onEnd(int row) {
		switch (row) {
		case 5:
		case 6:
		case 7:
			idle();
			pickAction();
			break;
		default:
			super.onEnd(row);
		}
	}

	public final void onFire() {
		// Row 5 is taken when the first roll is 0; otherwise a second roll splits between rows 6
		// and 7.
		if (MathUtil.randomInt(2) == 0) {
			setRow(5);
		} else {
			if (MathUtil.randomInt(2) == 0) {
				setRow(6);
			} else {
				setRow(7);
			}
		}
	}

	protected final void onFrameChange(int frame) {
		switch (getRow()) {
		case 2:
			if (frame == 3) {
				getGame().setShake(6);
				getGame().addOverlay((byte) 33, getX(), getY() + 1, 0, 0);
				Rect range = sideZone(0, getDir(), 64, 64);
				TargetSlot slot = createHit(100, 0);
				getGame().resolveMeleeHit(slot, range);
			}
			break;
		case 7:
			if (frame == 0) {
				getGame().addGroundEffect((byte) 17, getX(), getY() - getBodyHeight(), 0, 0);
			} else if (frame == 2 || frame == 5) {
				// Ring of overlays around the boss, then knock back the player if in range
				for (int i = 0; i < 8; i++) {
					// Eight points 45 degrees apart on a circle of radius 64 around the boss.
					int angle = i * 45;
					int ax = getX() + ((64 * MathUtil.cos(angle)) >> 10);
					int ay = getY() + ((64 * MathUtil.sin(angle)) >> 10);
					getGame().addOverlay((byte) 7, ax, ay, 0, 0);
				}
				Rect bossRange = new Rect(getX(), getY(), 128, 128);
				if (bossRange.intersects(getGame().getPlayer().getBounds())) {
					getGame().getPlayer().knockBack(10, 1, getDir() * 90);
				}
			} else if (frame == 9) {
				int baseAngle = getDir() * 90;
				for (int i = 0; i < 2; i++) {
					// For facing 1 the base angle is 90, giving spawn angles 30 and 150 at radius
					// 48; both missiles still fly along the base angle.
					int angle = baseAngle - 60 + i * 120;
					int mx = getX() + ((48 * MathUtil.cos(angle)) >> 10);
					int my = getY() + ((48 * MathUtil.sin(angle)) >> 10);
					TargetSlot slot = createHit(0, 30);
					Missile missile = new Missile(this, slot, mx, my, 0, 32, baseAngle, 10);
					getGame().getUnitLayer().addChild(missile);
				}
			}
			break;
		case 6:
			if (frame == 0) {
				throwRepeats = 16;
				getGame().addGroundEffect((byte) 17, getX(), getY() - getBodyHeight(), 0, 0);
			} else if (frame == 3) {
				int angle = getDir() * 90;
				// The drop starts ahead of the boss, 96 out horizontally and 48 vertically along
				// its facing, jittered by up to 12 on each axis, and its heading is spread up to
				// 45 degrees either side.
				int ax = getX() + ((96 * MathUtil.cos(angle)) >> 10) + MathUtil.randomRange(-12, 12);
				int ay = getY() + ((48 * MathUtil.sin(angle)) >> 10) + MathUtil.randomRange(-12, 12);
				ItemDrop item = new ItemDrop(getGame(), (byte) 27, ax, ay, 48);
				item.setAngle(MathUtil.randomRange(angle - 45, angle + 45));
				item.setVelocity(8);
				item.setAcceleration(0);
				item.setTarget(createHit(0, 20));
				item.setBody(this);
				getGame().getUnitLayer().addChild(item);
			} else if (frame == 4 && throwRepeats > 0) {
				// Repeat the throw frame until the counter runs out
				throwRepeats--;
				moveTo(3);
			}
			break;
		case 5:
			if (frame == 3) {
				getGame().setShake(8);
				getGame().setFlashFrames(8);
				Rect range = sideZone(0, getDir(), 128, 128);
				TargetSlot slot = createHit(0, 100);
				getGame().resolveMeleeHit(slot, range);
			}
		}
	}

	public final void onDealtDamage(Actor target, int damage, boolean crit) {
		switch (getRow()) {
		case 2:
			target.setHurt(8);
			target.knockBack(8, 1, MathUtil.angleBetween(getX(), getY(), target.getX(), target.getY()));
			target.setStun(2000 / Config.frameMillis);
			break;
		case 5:
			target.launchToHeight(100);
			target.setHurt(12);
			break;
		}
	}
}
