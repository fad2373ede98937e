/*
 * An enemy whose skills are animation rows 5 to 13, and onFrameChange fires each skill's effects
 * on particular frames of the current row. tryStartSkill picks the row from two parallel tables
 * and gates it on data.spellLevels[1]. Damage for each skill is a base plus a multiple of one
 * spellLevels[1] entry. Rows 5, 7 and 8 set a counter on frame 0. On later frames they decrement
 * it and call moveTo while it stays positive, so pendingShots, burstCount and chargeCount persist
 * across callbacks. onEnd returns to idle after any skill row, and drawFrame draws the staff or
 * orb before or after the body according to per-tile tables.
 */
package unnamed;

public final class SkillCaster2 extends Enemy
{
	// 有关数据
	private static int[] skillRows = { 5, 6, 7, 8, 9, 10, 11, 12 };
	private static final int skillLevelSlots[] = { 0, 2, 3, 4, 5, 7, 8, 9 };

	// 运行时变量
	private int pendingShots, chargeCount, burstCount;

	public SkillCaster2(final BattleScene game, final CharacterTemplate data)
	{
		super(game, 1, data);
		// 14 rows per facing, used in drawFrame to offset the sprite x by facing.
		this.setRowsPerFacing(14);
	}

	public final boolean tryDodge(final TargetSlot effect)
	{
		// The chance is a percentage. A value of 30 succeeds when randomInt(100) < 30. A
		// successful dodge spawns a TimedEffect with delay 12 and no target, so nothing is spawned
		// when it detaches.
		if (data.spellLevels[1][3] > 0 && MathUtil.randomInt(100) < data.spellLevels[1][3])
		{
			// 朝向残影效果
			final TimedEffect battleEffect = new TimedEffect(this, getDir(), getX(), getY(), 12);
			getGame().getUnitLayer().addChild(battleEffect);
			return true;
		}
		return super.tryDodge(effect);
	}

	public final boolean tryStartSkill()
	{
		final int randomIndex = MathUtil.randomInt(skillRows.length);
		System.out.println("sid=" + skillRows[randomIndex] + " slv=" + skillLevelSlots[randomIndex]);
		// If the picked skill has level 0, the code falls back to skillRows[0], which is row 5.
		// Both branches set a 20 to 30 timer, and the method always returns true.
		if (data.spellLevels[1][skillLevelSlots[randomIndex]] > 0)
		{
			setRow(skillRows[randomIndex]);
			setTimer(MathUtil.randomRange(20, 30));
		}
		else
		{
			setRow(skillRows[0]);
			setTimer(MathUtil.randomRange(20, 30));
		}
		return true;
	}

	public final int randomDelay()
	{
		return MathUtil.randomRange(20, 30);
	}

	protected final void onFrameChange(int currentFrame)
	{
		switch (getRow())
		{
		case 5:
			if (currentFrame == 0)
			{
				pendingShots = MathUtil.randomRange(3, 5);
				// 魔阵效果
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
			}
			else if (currentFrame == 3)
			{
				if (pendingShots > 0)
				{
					// 追踪猎魂
					final int angle = MathUtil.randomInt(360);
					// Multiplication binds before the shift, so the offset is (8 * cos(angle)) >>
					// 10, which is the product divided by 1024 and rounded down.
					final int offsetX = getX() + (8 * MathUtil.cos(angle) >> 10);
					final int offsetY = getY() + (8 * MathUtil.sin(angle) >> 10);
					// Damage is 120 + level * 8. Level 3 gives 144.
					final TargetPicker shot = new TargetPicker(this, createHit(0, 120 + (data.spellLevels[1][0] << 3)),
							offsetX, offsetY, 0x10, getDir(), getDir() * 90);
					getGame().getUnitLayer().addChild(shot);
					pendingShots--;
					moveTo(2);
				}
			}
			break;
		case 6:
			if (currentFrame == 0)
			{
				// 专用魔阵效果
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
			}
			else if (currentFrame == 5)
			{
				final int length = MathUtil.randomRange(2, 4);
				final Spinner thrownSpin = new Spinner(this, getX(), getY(), 0, length);
				thrownSpin.setBody(this);
				// The radius grows with length: length 2 gives 24 + 32 = 56, and length 4 gives
				// 88. It is passed as both size arguments of sideZone.
				final int radius = 24 + (length << 4);
				thrownSpin.setTarget(createHit(0, 140 + data.spellLevels[1][2] * 10));
				thrownSpin.setArea(sideZone(0, 0, radius, radius));
				getGame().getUnitLayer().addChild(thrownSpin);
			}
			break;
		case 7:
			if (currentFrame == 0)
			{
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
				burstCount = MathUtil.randomRange(1, 2);
			}
			else if (currentFrame == 5)
			{
				if (burstCount > 0)
				{
					// Eight bursts at 45-degree steps, each 40 units out, dealing 40 + level * 5.
					// This uses spellLevels[1][3], the same entry that sets the dodge chance.
					for (int j = 0; j < 8; j++)
					{
						final int angle = j * 45;
						final int offsetX = getX() + (40 * MathUtil.cos(angle) >> 10);
						final int offsetY = getY() + (40 * MathUtil.sin(angle) >> 10);
						final SpinBurst burst = new SpinBurst(this, offsetX, offsetY, 0, angle);
						burst.setTarget(createHit(0, 40 + data.spellLevels[1][3] * 5));
						getGame().getUnitLayer().addChild(burst);
					}
					getGame().setShake(6);
					burstCount--;
					moveTo(2);
				}
			}
			break;
		case 8:
			if (currentFrame == 0)
			{
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
				// Frame 3 spawns a summoner at a random angle within distance 0 to 159 of the
				// caster. Frame 4 decrements this count and calls moveTo(3) while it is positive.
				chargeCount = MathUtil.randomRange(20, 24);
			}
			else if (currentFrame == 3)
			{
				final int x = getX(), y = getY();
				final int angle = MathUtil.randomInt(360);
				final int distance = MathUtil.randomInt(160);
				final int offsetX = x + (distance * MathUtil.cos(angle) >> 10);
				final int offsetY = y + (distance * MathUtil.sin(angle) >> 10);
				final Summoner summoner = new Summoner(getGame(), offsetX, offsetY, 200);
				summoner.setTarget(createHit(0, 150 + data.spellLevels[1][4] * 12));
				summoner.setBody(this);
				summoner.setArea(new Rect(offsetX, offsetY, 24, 24));
				getGame().getUnitLayer().addChild(summoner);
			}
			else if (currentFrame == 4)
			{
				if (chargeCount > 0)
				{
					chargeCount--;
					moveTo(3);
				}
			}
			break;

		case 9:
			if (currentFrame == 0)
			{
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
			}
			else if (currentFrame == 3)
			{
				final Rect area = new Rect(getX(), getY(), 96, 96);
				// Integer division. Config.frameMillis of 50 would give 20.
				final int ticksPerSecond = 1000 / Config.frameMillis;
				final TargetSlot effect = createHit(0, 50 + data.spellLevels[1][5] * 5);
				final PlayerUnit player = getGame().getPlayer();
				// Only the player is tested against the 96 by 96 area. rollHit chooses between
				// attaching the effect to a RepeatingAnimation and calling onMissed.
				if (player.isSelectable() && player.getBounds().intersects(area))
				{
					getGame().addGroundEffect((byte) 29, player.getX(), player.getY(), 0, 0);
					if (player.rollHit(effect))
					{
						final RepeatingAnimation anim = new RepeatingAnimation(this, player, 5, ticksPerSecond);
						anim.setTarget(effect);
						getGame().getTopLayer().addChild(anim);
					}
					else
					{
						player.onMissed(this);
					}
				}
			}
			break;

		case 10:
			if (currentFrame == 0)
			{
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
			}
			else if (currentFrame == 3)
			{
				// Eight steps of 16 units along the facing, 128 in total. Odd steps 1, 3, 5 and 7
				// first leave a TimedEffect at the current spot, with delay equal to i. Each one
				// carries the hit, which TimedEffect releases as a HarvestTile when it is
				// detached.
				for (int i = 0; i < 8; i++)
				{
					if (i % 2 == 1)
					{
						final TimedEffect battleEffect = new TimedEffect(this, getDir(), getX(), getY(), i,
								createHit(0, 130 + data.spellLevels[1][7] * 20));
						getGame().getUnitLayer().addChild(battleEffect);
					}
					// Facing 0 to 3 moves +x, +y, -x and -y. Any other value leaves the caster in
					// place.
					switch (getDir())
					{
					case 0:
						moveBy(16, 0);
						break;
					case 1:
						moveBy(0, 16);
						break;
					case 2:
						moveBy(-16, 0);
						break;
					case 3:
						moveBy(0, -16);
						break;
					}
				}
			}
			break;
		case 11:
			if (currentFrame == 0)
			{
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
			}
			else if (currentFrame == 3)
			{
				final Rect area = new Rect(getX(), getY(), 96, 96);
				final int ticksPerSecond = 1000 / Config.frameMillis;
				final TargetSlot effect = createHit(0, 30 + data.spellLevels[1][8] * 5);
				final Actor player = getGame().getPlayer();
				if (player.isSelectable() && player.getBounds().intersects(area))
				{
					if (player.rollHit(effect))
					{
						// Stun length is five times ticksPerSecond.
						player.setStun(ticksPerSecond * 5);
						final TimedEmitter anim = new TimedEmitter(this, player, 5, ticksPerSecond);
						anim.setTarget(effect);
						getGame().getTopLayer().addChild(anim);
					}
					else
					{
						player.onMissed(this);
					}
				}
			}
			break;
		case 12:
			if (currentFrame == 0)
			{
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
			}
			else if (currentFrame == 3)
			{
				final Rect area = new Rect(getX(), getY(), 96, 96);
				final TargetSlot effect = createHit(0, 500 + data.spellLevels[1][9] * 50);
				final PlayerUnit player = getGame().getPlayer();
				if (player.isSelectable() && player.getBounds().intersects(area))
				{
					// There is no rollHit here, so a player in the area always takes damage. A
					// critical hit is rescaled, and both the player and this caster are notified
					// with the same amount.
					final int damage = player.computeDamage(effect);
					if (Actor.isCritical(effect))
					{
						final int rolledDamage = player.scaleCritDamage(damage);
						player.onDamaged(this, rolledDamage, true);
						onDealtDamage(player, rolledDamage, true);
					}
					else
					{
						player.onDamaged(this, damage, false);
						onDealtDamage(player, damage, false);
					}
					player.setHurt(8);

					final MapActor hitEffect = new MapActor(getGame(), (byte) 30, player.getX(), player.getY(), 0);
					hitEffect.setRow(1);
					getGame().getTopLayer().addChild(hitEffect);
					getGame().setShake(6);
				}
			}
			break;
		case 13:
			if (currentFrame == 0)
			{
				// 专用魔阵效果
				getGame().addEffect((byte) 25, getX(), getY(), 0, 0);
				getGame().addGroundEffect((byte) 17, getX(), getY() - 24, 0, 0);
			}
			break;
		}
	}

	protected final void onEnd(final int row)
	{
		// Every skill row from 5 to 13 returns to idle. Other rows use the parent's handling.
		switch (row)
		{
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			idle();
			break;
		default:
			super.onEnd(row);
		}
	}

	public final void drawFrame(final OffsetGraphics g, final int x, final int y, final int dir, final int sx,
			final int sy)
	{
		final int nextX = x + getRowsPerFacing() * Building.facingRowBlocks[dir];
		final int elevation = getElevation();
		final int tileId = getSprite().getFrameValue(nextX, y, 0);
		final int layer = Building.facingTransforms[dir];

		// 无视遮挡层
		if (getWeaponType() == 2)
		{
			if (Mage.staffDrawnFirst[tileId] == 1)
			{
				drawStaff(g, tileId, layer, sx, sy - elevation);
			}
		}
		else
		{
			if (Mage.orbDrawnFirst[tileId] == 1)
			{
				drawOrb(g, tileId, layer, sx, sy - elevation);
			}
		}

		super.drawFrame(g, x, y, dir, sx, sy);

		// 遮挡层
		if (getWeaponType() == 2)
		{
			if (Mage.staffDrawnFirst[tileId] == 0)
			{
				drawStaff(g, tileId, layer, sx, sy - elevation);
			}
		}
		else
		{
			if (Mage.orbDrawnFirst[tileId] == 0)
			{
				drawOrb(g, tileId, layer, sx, sy - elevation);
			}
		}
	}
}
