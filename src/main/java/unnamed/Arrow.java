/*
 * Arrow projectile that, when built, snapshots the monsters that are alive with HP above zero,
 * then on each update tests a 12-by-12 box at its position against that list. A monster it
 * overlaps is either damaged, with crit scaling, or marked as missed. Either way it leaves the
 * list, so it is struck at most once, and each hit also goes through onHit.
 */
package unnamed;

import java.util.Vector;

public final class Arrow extends Projectile {

	/**
	 * Counts down once per update from 6. Hits are checked only while it is 0 or more, so the
	 * arrow scans on seven updates and turns unselectable on the eighth.
	 */
	private int remainingTicks;
	private Vector targets;

	public Arrow(Actor owner, TargetSlot slot, int startX, int startY, int speed, int angle) {
		super(owner.getGame(), (byte) 2, startX, startY, 20);
		setBody(owner);
		setTarget(slot);
		setAngle(angle);
		setVelocity(32);
		setAcceleration(-8);
		enableShadow(true);
		remainingTicks = 6;

		Vector monsters = getGame().getMonsters();
		targets = new Vector(monsters.size());

		for (int i = 0; i < monsters.size(); i++) {
			Effect monster = (Effect) monsters.elementAt(i);
			if (monster.isAlive() && monster.getHp() > 0) {
				targets.addElement(monster);
			}
		}
	}

	public final void update() {
		if (canRecover()) {
			syncPosition();
		}

		if (remainingTicks < 0) {
			setSelectable(false);
			return;
		}
		remainingTicks--;

		Rect hitbox = new Rect(getX(), getY(), 12, 12);
		TargetSlot slot = getTarget();
		Effect hitTarget = null;

		for (int i = 0; i < targets.size(); i++) {
			Effect monster = (Effect) targets.elementAt(i);
			if (monster.isAlive() && monster.isVisible() && hitbox.intersects(monster.getBounds())) {
				if (monster.rollHit(slot)) {
					hitTarget = monster;
					int dmg = monster.computeDamage(slot);
					if (Actor.isCritical(slot)) {
						dmg = getBody().scaleCritDamage(dmg);
						monster.onDamaged(getBody(), dmg, true);
						onHit(monster);
					} else {
						monster.onDamaged(getBody(), dmg, false);
						onHit(monster);
					}
				} else {
					monster.onMissed(getBody());
					onExpire();
				}
				// Each target is hit at most once
				targets.removeElementAt(i);
				// Stepping back after the removal keeps the element that slid into slot i from
				// being skipped.
				i--;
			}
			if (hitTarget != null) {
				getGame().getController().getTopBar().setTarget(hitTarget);
			}
		}
	}

	public final void drawShadow(OffsetGraphics g) {
		g.setColor(0);
		g.fillArc(-6, -6, 12, 12, 0, 360);
		int angle = getAngle() + 180;
		int step = getVelocity() / 4;
		// Trail sprites behind the arrow; trig values are fixed-point scaled by 1024
		for (int i = 0; i < 4; i++) {
			// With velocity 32 the step is 8, so the four sprites sit 0, 8, 16 and 24 pixels back
			// along the reversed heading.
			int dx = (step * i * MathUtil.cos(angle)) >> 10;
			int dy = (step * i * MathUtil.sin(angle)) >> 10;
			SaveManager.getHero().getOrbSprite().drawFrame(g, 83, 0, dx, dy - getElevation());
		}
	}

	public final void onHit(Actor target) {
		if (SaveManager.getHero().getStunChance() > 0 && MathUtil.randomInt(100) < SaveManager.getHero().getStunChance()) {
			target.setStun(1000 / Config.frameMillis);
		}
		target.setHurt(2);
		target.knockBack(2, 1, getAngle());
	}
}
