package unnamed;

public final class BossMonster extends Mount {

	private int phase;

	public BossMonster(BattleScene battle, int x, int y) {
		super(battle, x, y);
	}

	protected final void onPhaseChange(int phaseId) {
		switch (phaseId) {
		case 5:
		case 6:
		case 7:
			resetAttack();
			startAction();
			break;
		default:
			super.onPhaseChange(phaseId);
		}
	}

	public final void onFire() {
		if (MathUtil.randomInt(2) == 0) {
			setState(5);
		} else {
			if (MathUtil.randomInt(2) == 0) {
				setState(6);
			} else {
				setState(7);
			}
		}
	}

	protected final void onEvent(int phaseId) {
		switch (getState()) {
		case 2:
			if (phaseId == 3) {
				getBattle().loadEffectSprite(6);
				getBattle().addOverlay((byte) 33, getX(), getY() + 1, 0, 0);
				Rect range = getHitRect(0, getDirection(), 64, 64);
				TargetSlot slot = makeTarget(100, 0);
				getBattle().handleHeroAction(slot, range);
			}
			break;
		case 7:
			if (phaseId == 0) {
				getBattle().addGroundEffect((byte) 17, getX(), getY() - getSpriteOffset(), 0, 0);
			} else if (phaseId == 2 || phaseId == 5) {
				// Ring of overlays around the boss, then knock back the player if in range
				for (int i = 0; i < 8; i++) {
					int angle = i * 45;
					int ax = getX() + ((64 * MathUtil.cos(angle)) >> 10);
					int ay = getY() + ((64 * MathUtil.sin(angle)) >> 10);
					getBattle().addOverlay((byte) 7, ax, ay, 0, 0);
				}
				Rect bossRange = new Rect(getX(), getY(), 128, 128);
				if (bossRange.intersects(getBattle().getPlayer().getBounds())) {
					getBattle().getPlayer().applyKnockback(10, 1, getDirection() * 90);
				}
			} else if (phaseId == 9) {
				int baseAngle = getDirection() * 90;
				for (int i = 0; i < 2; i++) {
					int angle = baseAngle - 60 + i * 120;
					int mx = getX() + ((48 * MathUtil.cos(angle)) >> 10);
					int my = getY() + ((48 * MathUtil.sin(angle)) >> 10);
					TargetSlot slot = makeTarget(0, 30);
					Missile ms = new Missile(this, slot, mx, my, 0, 32, baseAngle, 10);
					getBattle().getItemDrops().add(ms);
				}
			}
			break;
		case 6:
			if (phaseId == 0) {
				phase = 16;
				getBattle().addGroundEffect((byte) 17, getX(), getY() - getSpriteOffset(), 0, 0);
			} else if (phaseId == 3) {
				int angle = getDirection() * 90;
				int ax = getX() + ((96 * MathUtil.cos(angle)) >> 10) + MathUtil.randomRange(-12, 12);
				int ay = getY() + ((48 * MathUtil.sin(angle)) >> 10) + MathUtil.randomRange(-12, 12);
				ItemDrop item = new ItemDrop(getBattle(), (byte) 27, ax, ay, 48);
				item.setAngle(MathUtil.randomRange(angle - 45, angle + 45));
				item.setSpeed2(8);
				item.setAcceleration(0);
				item.setSlot(makeTarget(0, 20));
				item.setOwner(this);
				getBattle().getItemDrops().add(item);
			} else if (phaseId == 4 && phase > 0) {
				// Repeat the throw frame until the counter runs out
				phase--;
				changeState(3);
			}
			break;
		case 5:
			if (phaseId == 3) {
				getBattle().loadEffectSprite(8);
				getBattle().setFlashFrames(8);
				Rect range = getHitRect(0, getDirection(), 128, 128);
				TargetSlot slot = makeTarget(0, 100);
				getBattle().handleHeroAction(slot, range);
			}
		}
	}

	public final void applyAura(Actor target, int value, boolean flag) {
		switch (getState()) {
		case 2:
			target.setEffectType(8);
			target.applyEffect(8, 1, MathUtil.angleBetween(getX(), getY(), target.getX(), target.getY()));
			target.setDuration(2000 / Config.tickMillis);
			break;
		case 5:
			target.setPower(100);
			target.setEffectType(12);
			break;
		}
	}
}
