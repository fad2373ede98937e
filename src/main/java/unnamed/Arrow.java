package unnamed;

import java.util.Vector;

public final class Arrow extends Projectile {

	private int remainingTicks;
	private Vector targets;

	public Arrow(Actor owner, TargetSlot slot, int startX, int startY, int speed, int angle) {
		super(owner.getBattle(), (byte) 2, startX, startY, 20);
		setOwner(owner);
		setSlot(slot);
		setAngle(angle);
		setSpeed2(32);
		setAcceleration(-8);
		setVisible(true);
		remainingTicks = 6;

		Vector v = getBattle().getMonsters();
		targets = new Vector(v.size());

		for (int i = 0; i < v.size(); i++) {
			Effect c = (Effect) v.elementAt(i);
			if (c.isAlive() && c.getHealth() > 0) {
				targets.addElement(c);
			}
		}
	}

	public final void update() {
		if (hasArrived()) {
			syncPosition();
		}

		if (remainingTicks < 0) {
			setActive(false);
			return;
		}
		remainingTicks--;

		Rect hitbox = new Rect(getX(), getY(), 12, 12);
		TargetSlot slot = getSlot();
		Effect hitTarget = null;

		for (int i = 0; i < targets.size(); i++) {
			Effect ch = (Effect) targets.elementAt(i);
			if (ch.isAlive() && ch.isVisible() && hitbox.intersects(ch.getBounds())) {
				if (ch.canHit(slot)) {
					hitTarget = ch;
					int dmg = ch.computeDamage(slot);
					if (Actor.canTarget(slot)) {
						dmg = getScene().deactivateTurret(dmg);
						ch.applyDamage(getScene(), dmg, true);
						applyHit(ch);
					} else {
						ch.applyDamage(getScene(), dmg, false);
						applyHit(ch);
					}
				} else {
					ch.onAttacked(getScene());
					explode();
				}
				// Each target is hit at most once
				targets.removeElementAt(i);
				i--;
			}
			if (hitTarget != null) {
				getBattle().getController().getHud().setSelected(hitTarget);
			}
		}
	}

	public final void drawRing(OffsetGraphics g) {
		g.setColor(0);
		g.fillArc(-6, -6, 12, 12, 0, 360);
		int angle = getAngle() + 180;
		int step = getSpeed2() / 4;
		// Trail sprites behind the arrow; trig values are fixed-point scaled by 1024
		for (int i = 0; i < 4; i++) {
			int dx = (step * i * MathUtil.cos(angle)) >> 10;
			int dy = (step * i * MathUtil.sin(angle)) >> 10;
			SaveManager.getDeck().getSprites().drawSprite(g, 83, 0, dx, dy - getBaseY());
		}
	}

	public final void applyEffect(Actor target) {
		if (SaveManager.getDeck().getSlowChance() > 0 && MathUtil.randomInt(100) < SaveManager.getDeck().getSlowChance()) {
			target.setDuration(1000 / Config.tickMillis);
		}
		target.setEffectType(2);
		target.applyEffect(2, 1, getAngle());
	}
}
