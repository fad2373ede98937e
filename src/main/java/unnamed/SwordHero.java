package unnamed;

// 骑士（职业 0）；竞技场的骑士 AI（SkillCaster）照搬这里的动作
public final class SwordHero extends PlayerUnit
{
    // 每个身体帧的武器层绘制顺序（1 = 画在身体之后）；原表已丢失，全部画在身体之前
    public static final short[] shieldBehindFlags = new short[256]; // 盾（Hero.drawShield）
    /**
     * Both tables are indexed by the body frame value, so frame values must stay within 0..255.
     * All zeros puts both weapon layers in the pass after the body.
     */
    public static final short[] swordBehindFlags = new short[256]; // 剑（Hero.drawSword）

    private boolean comboQueued; // 攻击中再按 5：接下一段
    private int repeats; // 技能剩余重复次数

    public SwordHero(BattleScene game)
    {
        super(game);
        // Each facing takes 15 sprite rows, one for each action row 0..14 used below.
        setRowsPerFacing(15);
    }

    public final void drawFrame(final OffsetGraphics g, final int row, final int col, final int dir, final int offX, final int offY)
    {
        // The facing's row block picks the sprite rows, e.g. row 5 in block 2 reads sprite row 5 +
        // 15 * 2 = 35.
        final int bodyRow = row + this.getRowsPerFacing() * Building.facingRowBlocks[dir];
        // Weapons are drawn elevation above offY, while super.drawFrame receives offY as given.
        final int elevation = this.getElevation();
        final int frame = this.getSpriteSet().getFrameValue(bodyRow, col, 0);
        final int trans = Building.facingTransforms[dir];
        // Flag 1 draws a layer before the body and flag 0 after it; any other value draws it in
        // neither pass.
        if (SwordHero.shieldBehindFlags[frame] == 1)
        {
            this.getStats().drawShield(g, frame, trans, offX, offY - elevation);
        }
        if (SwordHero.swordBehindFlags[frame] == 1)
        {
            this.getStats().drawSword(g, frame, trans, offX, offY - elevation);
        }
        super.drawFrame(g, row, col, dir, offX, offY);
        if (SwordHero.shieldBehindFlags[frame] == 0)
        {
            this.getStats().drawShield(g, frame, trans, offX, offY - elevation);
        }
        if (SwordHero.swordBehindFlags[frame] == 0)
        {
            this.getStats().drawSword(g, frame, trans, offX, offY - elevation);
        }
    }

    // 技能动作中不会被打断
    public final boolean isInterruptible()
    {
        // Rows 8..14 are exactly the rows castSkill sets, so a skill animation is never cut off;
        // other rows follow PlayerUnit.
        switch (this.getRow())
        {
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            return false;
        default:
            return super.isInterruptible();
        }
    }

    // 技能栏：技能 0,2,3,4,5,8,9 对应动作 8..14
    public final void castSkill(final int skillId)
    {
        // Skill ids not listed leave the row unchanged.
        switch (skillId)
        {
        case 0:
            this.setRow(8);
            return;
        case 2:
            this.setRow(9);
            return;
        case 3:
            this.setRow(10);
            return;
        case 4:
            this.setRow(11);
            return;
        case 5:
            this.setRow(12);
            return;
        case 8:
            this.setRow(13);
            return;
        case 9:
            this.setRow(14);
            return;
        default:
            return;
        }
    }

    // 5 键：站立时起手，攻击中预约下一段连击
    public final void onAttackKey()
    {
        switch (this.getRow())
        {
        case ROW_IDLE:
        case ROW_WALK:
            // Clears a press left from an earlier combo, so a new swing does not chain without a
            // fresh press.
            this.comboQueued = false;
            this.setRow(ROW_ATTACK);
            this.refreshTargets();
            return;
        // Presses during the first three stages queue the next one; row 7 is the last stage, so a
        // press there is dropped.
        case ROW_ATTACK:
        case 5:
        case 6:
            this.comboQueued = true;
            return;
        default:
            return;
        }
    }

    // 连击接下一段
    private void nextCombo(final int row)
    {
        // Called only at frame 3 of a stage; without a queued press the stage plays out and onEnd
        // takes over.
        if (this.comboQueued)
        {
            this.comboQueued = false;
            this.setRow(row);
            this.refreshTargets();
        }
    }

    // 挥砍：刀光特效并判定前方
    private void slash(final int kind, final int pct)
    {
        this.getGame().getUnitLayer().addChild(new Tower(this, kind, this.getDir()));
        this.attackArea(this.createHit(pct, 0), this.sideZone(24, this.getDir(), 24, 20));
    }

    private Skill skill(final int i)
    {
        return this.getStats().getSkill(i);
    }

    protected final void onFrameChange(final int frame)
    {
        // Combo chain ROW_ATTACK, 5, 6, 7 strikes at 80, 80, 100 and 120 percent. Stages 5 to 7
        // first apply knockBack to the hero along dir * 90, so dir 0..3 gives 0, 90, 180 and 270
        // degrees.
        switch (this.getRow())
        {
        default:
            return;
        case ROW_ATTACK:
            if (frame == 1)
            {
                this.slash(0, 80);
            }
            else if (frame == 3)
            {
                this.nextCombo(5);
            }
            return;
        case 5:
            if (frame == 0)
            {
                this.knockBack(4, 1, this.getDir() * 90);
            }
            else if (frame == 1)
            {
                this.slash(1, 80);
            }
            else if (frame == 3)
            {
                this.nextCombo(6);
            }
            return;
        case 6:
            if (frame == 0)
            {
                this.knockBack(8, 1, this.getDir() * 90);
            }
            else if (frame == 1)
            {
                this.slash(2, 100);
            }
            else if (frame == 3)
            {
                this.nextCombo(7);
            }
            return;
        case 7:
            if (frame == 0)
            {
                this.knockBack(6, 1, this.getDir() * 90);
            }
            else if (frame == 2)
            {
                this.slash(3, 120);
            }
            return;
        case 8: // 技能 0：飞剑
            if (frame == 0)
            {
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
            }
            else if (frame == 1)
            {
                this.launchUp(4, 4);
                this.knockBack(4, 4, this.getDir() * 90);
            }
            else if (frame == 3)
            {
                final int angle = this.getDir() * 90;
                // With cos(angle) at 1024, 24 * 1024 >> 10 puts the sword 24 ahead of the hero.
                final int spawnX = this.getX() + (24 * MathUtil.cos(angle) >> 10);
                final int spawnY = this.getY() + (24 * MathUtil.sin(angle) >> 10);
                this.getGame().getUnitLayer().addChild(new Missile(this, this.createHit(this.skill(0).getValue(1), 0), spawnX, spawnY, 0, 24, angle, MathUtil.randomRange(3, 5)));
                this.getGame().setShake(4);
            }
            return;
        case 9: // 技能 2：连斩
            if (frame == 0)
            {
                // Drawn once at frame 0, so the count carries across the repeated frames.
                this.repeats = MathUtil.randomRange(6, 10);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                this.setDelay(2);
            }
            else if (frame == 2)
            {
                this.knockBack(8, 2, this.getDir() * 90);
            }
            else if (frame == 3)
            {
                // Lowered before frame 4 checks it, so the hit that brings repeats to 0 is
                // followed by no moveTo(2).
                --this.repeats;
                this.refreshTargets();
                this.attackArea(this.createHit(this.skill(2).getValue(1), 0), this.sideZone(40, this.getDir(), 40, 20));
                final int angle = this.getDir() * 90;
                final int offsetX = 24 * MathUtil.cos(angle) >> 10;
                final int offsetY = 24 * MathUtil.sin(angle) >> 10;
                // Each slash sprite lands at a random spot within about 16 of the point 24 ahead,
                // raised by 20.
                this.getGame().getUnitLayer().addChild(new Tower(this, offsetX + MathUtil.randomRange(-16, 16), offsetY + MathUtil.randomRange(-16, 16) - 20, 4, this.getDir()));
            }
            else if (frame == 4 && this.repeats > 0)
            {
                this.moveTo(2);
            }
            return;
        case 10: // 技能 3：追击剑气
            if (frame == 1)
            {
                this.getGame().getUnitLayer().addChild(new ChaseEffect(this, this.createHit(this.skill(3).getValue(1), 0)));
            }
            return;
        case 11: // 技能 4：跃击震地
            if (frame == 0)
            {
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
            }
            else if (frame == 3)
            {
                this.launchUp(15, 5);
                this.knockBack(4, 4, this.getDir() * 90);
            }
            else if (frame == 8)
            {
                this.getGame().setFlashFrames(4);
                final int angle = this.getDir() * 90;
                final int ringX = this.getX() + (40 * MathUtil.cos(angle) >> 10);
                final int ringY = this.getY() + (40 * MathUtil.sin(angle) >> 10);
                // 2 to 4 rings; the fifth argument is 24 - 2 * rings, e.g. 18 for 3 rings. Rings
                // carry the skill's hit and a fixed 25 percent hit.
                final int rings = MathUtil.randomRange(2, 4);
                this.getGame().getUnitLayer().addChild(new RingPlacer(this, this.createHit(this.skill(4).getValue(1), 0), this.createHit(25, 0), rings, 24 - (rings << 1), ringX, ringY, 0));
                this.getGame().setShake(8);
            }
            return;
        case 12: // 技能 5：旋风斩
            if (frame == 0)
            {
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
            }
            else if (frame == 1)
            {
                this.launchUp(6, 3);
            }
            else if (frame == 3)
            {
                // The spinner is tied to the hero's body and hits a 64 by 64 zone with the skill's
                // value.
                final MapActor spinner = new Spinner(this, this.getX(), this.getY(), 0, 1);
                spinner.setBody(this);
                spinner.setTarget(this.createHit(this.skill(5).getValue(1), 0));
                spinner.setArea(this.sideZone(0, 0, 64, 64));
                this.getGame().getUnitLayer().addChild(spinner);
            }
            return;
        case 13: // 技能 8：地裂
            if (frame == 0)
            {
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
            }
            else if (frame == 2)
            {
                // 5 to 8 shots share one damage slot. Shot i sits 2 * i ahead, its zone 2 * i + 24
                // ahead, delay 2 * i; e.g. i = 3 gives 6, 30 and 6.
                final int count = MathUtil.randomRange(5, 8);
                final TargetSlot damage = this.createHit(this.skill(8).getValue(1), 0);
                for (int i = 0; i < count; ++i)
                {
                    final int distance = i << 1;
                    final int angle = this.getDir() * 90;
                    final ShootState shot = new ShootState(this, distance * MathUtil.cos(angle) >> 10, distance * MathUtil.sin(angle) >> 10, i, this.getDir());
                    shot.setTarget(damage);
                    shot.setArea(this.sideZone(distance + 24, this.getDir(), 32, 32));
                    shot.setDelay(i << 1);
                    this.getGame().getUnitLayer().addChild(shot);
                }
            }
            return;
        case 14: // 技能 9：剑气冲击
            if (frame == 0)
            {
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
            }
            else if (frame == 1)
            {
                this.getGame().setShake(8);
                // Projectile i starts 16 * i ahead with delay 4 * i, so they go out in a line: i =
                // 4 is 64 ahead after 16.
                final int count = MathUtil.randomRange(5, 8);
                final TargetSlot damage = this.createHit(this.skill(9).getValue(1), 0);
                for (int i = 0; i < count; ++i)
                {
                    final int distance = i << 4;
                    final int angle = this.getDir() * 90;
                    final SpinningProjectile projectile = new SpinningProjectile(this, this.getX() + (distance * MathUtil.cos(angle) >> 10), this.getY() + (distance * MathUtil.sin(angle) >> 10), this.getDir());
                    projectile.setTarget(damage);
                    projectile.setArea(this.sideZone(distance, this.getDir(), 64, 64));
                    projectile.setDelay(i << 2);
                    this.getGame().getUnitLayer().addChild(projectile);
                }
            }
            return;
        }
    }

    /**
     * Combo stages 5 to 7 end in idle; every skill row calls onBattleEnd before idling; ROW_ATTACK
     * and other rows go to PlayerUnit.
     */
    protected final void onEnd(final int row)
    {
        switch (row)
        {
        case 5:
        case 6:
        case 7:
            this.idle();
            return;
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            this.getGame().onBattleEnd();
            this.idle();
            return;
        default:
            super.onEnd(row);
        }
    }

    // 击中后的硬直与击退
    public final void onDealtDamage(final Actor target, final int amount, final boolean crit)
    {
        // PlayerUnit's handling runs first. Row 12 pushes along the line from hero to target
        // instead of the facing; rows 8, 11, 13 and 14 add nothing here.
        super.onDealtDamage(target, amount, crit);
        switch (this.getRow())
        {
        case ROW_ATTACK:
        case 5:
        case 6:
            target.setHurt(2);
            target.knockBack(4, 1, this.getDir() * 90);
            return;
        case 7:
        case 9:
            target.setHurt(4);
            target.knockBack(8, 1, this.getDir() * 90);
            this.getGame().setShake(1);
            return;
        case 10:
            target.setHurt(4);
            this.getGame().setShake(1);
            return;
        case 12:
            target.setHurt(16);
            target.knockBack(8, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
            return;
        default:
            return;
        }
    }

    // 盾牌格挡：按几率削减这次打击
    public final int computeDamage(final TargetSlot slot)
    {
        // Block and crit chance share one percent roll. A block removes 30 points more than
        // getBlockReduction: reduction 20 gives rate 50, and a physical 100 becomes 100 - 50 = 50.
        // The slot is changed in place before super.computeDamage reads it; a zero share is left
        // as is.
        final int chance = this.getStats().getBlockChance() + this.getStats().getCritChance();
        if (chance > 0 && MathUtil.randomInt(100) < chance)
        {
            final int rate = this.getStats().getBlockReduction() + 30;
            if (slot.getPhysicalPct() > 0)
            {
                slot.setPhysicalPct(slot.getPhysicalPct() - MathUtil.scaleInt(rate, 100, slot.getPhysicalPct()));
            }
            if (slot.getMagicPct() > 0)
            {
                slot.setMagicPct(slot.getMagicPct() - MathUtil.scaleInt(rate, 100, slot.getMagicPct()));
            }
            this.getGame().showParry(this);
        }
        return super.computeDamage(slot);
    }

    // 受击时按几率反击
    public final void onDamaged(final Actor attacker, final int amount, final boolean crit)
    {
        // The counter is launched before PlayerUnit handles the blow.
        final int chance = this.getStats().getCounterChance();
        if (chance > 0 && MathUtil.randomInt(100) < chance)
        {
            this.getGame().getUnitLayer().addChild(new ChaseEffect(this, this.createHit(this.skill(14).getValue(1), 0)));
        }
        super.onDamaged(attacker, amount, crit);
    }
}
