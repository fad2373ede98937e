/*
 * Mage is the player unit that maps nine skill ids onto animation rows 5 to 13. It does each
 * skill's work in onFrameChange as the frames advance, usually starting effects at frame 0 and
 * creating hit objects at frame 3. Several rows repeat a frame by counting down a field and
 * calling moveTo, and damage per hit is the skill's total value divided by its hit count. The
 * strikes list links row 9, which records strikes, to row 12, which sets them off. glowTimer, set
 * by row 13, boosts magic damage in createHit and draws a glow in paintOverlay until
 * updateCooldown runs it down.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Mage extends PlayerUnit 
{
    /**
     * Each entry matches a sprite frame value (76 entries here, 83 in orbDrawnFirst): 1 draws the
     * weapon before the body and 0 draws it after. Frame values read in drawFrame must stay inside
     * the table.
     */
    public static final short[] staffDrawnFirst = new short[] {
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1,
        0, 0, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0,
        1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1,
    };
    public static final short[] orbDrawnFirst = new short[] {
        1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0,
        0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0,
        0, 1, 1
    };
    
    /**
     * charges, waves and volleys count the repeats left in rows 5, 7 and 8. glowTimer counts the
     * frames left of the row 13 boost.
     */
    private int charges;
    private int volleys;
    private int coolDown;
    private int waves;
    private int glowTimer;
    private SpriteData glowSheet;
    /**
     * Holds the strikes placed by row 9 and not yet removed. Row 12 switches them off and damages
     * their owners.
     */
    private Vector strikes;
    private TrackWalker loopEffect;
    private TrackWalker pulseEffect;
    
    public Mage(BattleScene game) 
    {
        super(game);
        // Fourteen rows per facing covers rows 0 to 13, and 13 is the highest row castSkill sets.
        setRowsPerFacing(14);
        glowSheet = BattleScene.loadEffectSprite((byte)32);
        glowSheet.loadImages();
        strikes = new Vector();
    }
    
    public final void onInit() 
    {
        int branch;
        // Branch 3 gets both overlay effects, branch 1 only the looping one, and branch 2 only the
        // pulsing one. Other branches get neither, and paintOverlay skips the null fields.
        if ((branch = SaveManager.getHero().getBranch()) == 1 || branch == 3)
        {
            this.loopEffect = new WanderNpc(this, Resources.loadSprite("nvzhujiue_effect"));
            this.loopEffect.setVisible(true);
            this.loopEffect.getSprite().loadImages();
        }
        if (branch == 2 || branch == 3)
        {
            this.pulseEffect = new RandomWalker(this, Resources.loadSprite("nvzhujiue_effect01"));
            this.pulseEffect.setVisible(true);
            this.pulseEffect.getSprite().loadImages();
        }
    }
    
    /**
     * Drops a strike from the list that row 12 sets off.
     */
    public final void removeStrike(RepeatingAnimation strike) 
    {
        strikes.removeElement(strike);
    }
    
    public final void drawFrame(final OffsetGraphics graphics, final int row, final int col, final int dir, final int offX, final int offY)
    {
        // Uses the same row and transform lookup as Building.drawFrame, so the weapon layer
        // matches the body frame that super draws.
        final int spriteRow = row + this.getRowsPerFacing() * Building.facingRowBlocks[dir];
        final int elevation = this.getElevation();
        // The frame value, not the column, indexes the flag tables and is the frame passed to
        // drawStaff or drawOrb.
        final int frame = this.getSpriteSet().getFrameValue(spriteRow, col, 0);
        final int transform = Building.facingTransforms[dir];
        // the flag tables decide whether the stats layer is drawn before or after the body
        if (SaveManager.getHero().getWeaponType() == 2) 
        {
            if (Mage.staffDrawnFirst[frame] == 1) 
            {
                this.getStats().drawStaff(graphics, frame, transform, offX, offY - elevation);
            }
        }
        else if (Mage.orbDrawnFirst[frame] == 1) 
        {
            this.getStats().drawOrb(graphics, frame, transform, offX, offY - elevation);
        }
        super.drawFrame(graphics, row, col, dir, offX, offY);
        // Second pass: the weapon is drawn after the body for frames flagged 0. Type 2 uses the
        // staff table and every other type uses the orb table, both shifted up by elevation like
        // the body.
        if (SaveManager.getHero().getWeaponType() == 2) 
        {
            if (Mage.staffDrawnFirst[frame] == 0)
            {
                this.getStats().drawStaff(graphics, frame, transform, offX, offY - elevation);
                return;
            }
        }
        else
        {
            if (Mage.orbDrawnFirst[frame] == 0) 
            {
                this.getStats().drawOrb(graphics, frame, transform, offX, offY - elevation);
            }
        }
    }
    
    protected final void paintOverlay(final OffsetGraphics offsetGraphics) 
    {
        // The overlay effects are ticked inside paint, so they only advance while painted, and
        // they stop while riding.
        if (!BattleScene.isRiding()) 
        {
            if (this.loopEffect != null) 
            {
                this.loopEffect.tick();
                this.loopEffect.paint(offsetGraphics);
            }
            if (this.pulseEffect != null) 
            {
                this.pulseEffect.tick();
                this.pulseEffect.paint(offsetGraphics);
            }
        }
        super.paintOverlay(offsetGraphics);
        if (this.glowTimer > 0)
        {
            // glowTimer % 8 makes the glow animation repeat every 8 counts of the timer.
            this.glowSheet.drawFrame(offsetGraphics, this.glowTimer % 8, 0, 0, 0);
        }
    }
    
    // after-image dodge (skill 13)
    public final boolean tryDodge(final TargetSlot targetSlot) 
    {
        // Skill 13's value(0) is compared with MathUtil.randomInt(100) as a percent chance. On
        // success a TimedEffect is left at the current spot and the parent's dodge check is
        // skipped.
        if (this.getStats().getSkill(13).getLevel() > 0 && MathUtil.randomInt(100) < this.getStats().getSkill(13).getValue(0)) 
        {
            final TimedEffect effect = new TimedEffect(this, this.getDir(), this.getX(), this.getY(), 12);
            this.getGame().getUnitLayer().addChild(effect);
            return true;
        }
        return super.tryDodge(targetSlot);
    }
    
    // casting cannot be interrupted
    public final boolean isInterruptible() 
    {
        // Rows 5 to 13 are exactly the rows castSkill starts.
        switch (this.getRow()) 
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
            return false;
        default:
            return super.isInterruptible();
        }
    }
    
    protected final void tickCooldown() 
    {
        // Clamped at zero; Building.tick calls this once per tick.
        this.coolDown = Math.max(0, this.coolDown - 1);
    }
    
    public final void castSkill(final int skillId) 
    {
        // Skill ids not listed leave the row unchanged.
        switch (skillId) 
        {
        case 15:
            this.setRow(5);
            return;
        case 17:
            this.setRow(6);
            return;
        case 18:
            this.setRow(7);
            return;
        case 19:
            this.setRow(8);
            return;
        case 20:
            this.setRow(9);
            return;
        case 22:
            this.setRow(10);
            return;
        case 23:
            this.setRow(11);
            return;
        case 24:
            this.setRow(12);
            return;
        case 29:
            this.setRow(13);
            return;
        default:
            return;
        }
    }
    
    protected final void onFrameChange(final int frame) 
    {
        switch (this.getRow()) 
        {
        default:
            return;
        case 2:
            // The basic attack hits once at frame 3. Weapon type 3 fires an Arrow heading dir * 90
            // degrees, and other types strike a 16 by 8 zone set 16 units ahead.
            if (frame == 3) 
            {
                if (SaveManager.getHero().getWeaponType() == 3) 
                {
                    final Arrow arrow = new Arrow(this, this.createHit(100, 0), this.getX(), this.getY(), 20, this.getDir() * 90);
                    this.getGame().getUnitLayer().addChild(arrow);
                    return;
                }
                this.attackArea(this.createHit(100, 0), this.sideZone(16, this.getDir(), 16, 8));
                return;
            }
            return;
        case 5:
            if (frame == 0) 
            {
                // Sets how many times frame 3 will fire during this cast.
                this.charges = MathUtil.randomRange(3, 5);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            if (frame == 3 && this.charges > 0) 
            {
                // Each charge drops a TargetPicker 8 units from the mage in a random direction; at
                // angle 90 the offset is (0, 8). Damage per pick is skill 0's value(1) / value(0),
                // for example 300 / 3 = 100. Spending a charge and calling moveTo(2) brings frame
                // 3 round again until charges reaches 0.
                final int angle = MathUtil.randomInt(360);
                // cos and sin are fixed point values scaled by 1024
                final int x = this.getX() + (8 * MathUtil.cos(angle) >> 10);
                final int y = this.getY() + (8 * MathUtil.sin(angle) >> 10);
                final int hits = SaveManager.getHero().getSkill(0).getValue(0);
                final TargetPicker targetPicker = new TargetPicker(this, this.createHit(0, SaveManager.getHero().getSkill(0).getValue(1) / hits), x, y, 16, this.getDir(), this.getDir() * 90);
                this.getGame().getUnitLayer().addChild(targetPicker);
                --this.charges;
                this.moveTo(2);
                return;
            }
            return;
        case 6:
            if (frame == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            if (frame == 5) 
            {
                final int spinHits = SaveManager.getHero().getSkill(2).getValue(0);
                final MapActor spinner = new Spinner(this, this.getX(), this.getY(), 0, spinHits);
                spinner.setBody(this);
                // The square area grows by 16 per hit, so 3 hits give 24 + 48 = 72. sideZone with
                // offset 0 places it at the mage's position, and each hit carries value(1) / hits.
                final int areaSize = 24 + (spinHits << 4);
                final int hits = SaveManager.getHero().getSkill(2).getValue(0);
                spinner.setTarget(this.createHit(0, SaveManager.getHero().getSkill(2).getValue(1) / hits));
                spinner.setArea(this.sideZone(0, 0, areaSize, areaSize));
                this.getGame().getUnitLayer().addChild(spinner);
                return;
            }
            return;
        case 7:
            if (frame == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                // waves counts how many times frame 5 fires during this cast.
                this.waves = SaveManager.getHero().getSkill(3).getValue(0);
                return;
            }
            if (frame == 5 && this.waves > 0) 
            {
                // eight bursts in a ring, 45 degrees apart
                for (int i = 0; i < 8; ++i) 
                {
                    final int angle = i * 45;
                    final int x = this.getX() + (40 * MathUtil.cos(angle) >> 10);
                    final int y = this.getY() + (40 * MathUtil.sin(angle) >> 10);
                    final SpinBurst spinBurst = new SpinBurst(this, x, y, 0, angle);
                    // The ring radius is 40, so angle 0 puts a burst at (x + 40, y). Each burst
                    // deals value(1) / 8 / waves, for example 800 / 8 / 2 = 50, so the whole cast
                    // adds up to about value(1).
                    spinBurst.setTarget(this.createHit(0, SaveManager.getHero().getSkill(3).getValue(1) / 8 / SaveManager.getHero().getSkill(3).getValue(0)));
                    this.getGame().getUnitLayer().addChild(spinBurst);
                }
                this.getGame().setShake(6);
                --this.waves;
                this.moveTo(2);
                return;
            }
            return;
        case 8:
            if (frame == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                // The story screen gets a fixed 20 volleys instead of the skill value.
                if (this.getGame() instanceof StoryScreen) 
                {
                    this.volleys = 20;
                    return;
                }
                this.volleys = SaveManager.getHero().getSkill(4).getValue(0);
                return;
            }
            else 
            {
                // Frame 3 creates one summon, and frame 4 spends a volley and calls moveTo(3), so
                // frames 3 and 4 alternate until volleys runs out.
                if (frame != 3) 
                {
                    if (frame != 4 || this.volleys <= 0) 
                    {
                        return;
                    }
                    --this.volleys;
                    this.moveTo(3);
                    return;
                }
                MapActor summon;
                // In the story screen the summon is created without setTarget, setBody or setArea.
                if (this.getGame() instanceof StoryScreen) 
                {
                    final int x = this.getX();
                    final int y = this.getY();
                    final int angle = MathUtil.randomInt(360);
                    final int dist = MathUtil.randomInt(128);
                    summon = new Summoner(this.getGame(), x + (dist * MathUtil.cos(angle) >> 10), y + (dist * MathUtil.sin(angle) >> 10), 200);
                }
                else 
                {
                    final int hits = SaveManager.getHero().getSkill(4).getValue(0);
                    // Damage per summon is four times value(1) divided by the hit count, for
                    // example (150 << 2) / 5 = 120. The summon appears up to 128 units away at a
                    // random angle, and its 24 by 24 area sits at that spot.
                    final int damagePct = (SaveManager.getHero().getSkill(4).getValue(1) << 2) / hits;
                    final int x = this.getX();
                    final int y = this.getY();
                    final int angle = MathUtil.randomInt(360);
                    final int dist = MathUtil.randomInt(128);
                    final int spawnX = x + (dist * MathUtil.cos(angle) >> 10);
                    final int spawnY = y + (dist * MathUtil.sin(angle) >> 10);
                    summon = new Summoner(this.getGame(), spawnX, spawnY, 200);
                    summon.setTarget(this.createHit(0, damagePct));
                    summon.setBody(this);
                    summon.setArea(new Rect(spawnX, spawnY, 24, 24));
                }
                this.getGame().getUnitLayer().addChild(summon);
                return;
            }
        case 9:
            if (frame != 0) 
            {
                if (frame == 3) 
                {
                    final Rect area = new Rect(this.getX(), this.getY(), 64, 64);
                    final Vector monsters = this.getGame().getMonsters();
                    final int repeats = SaveManager.getHero().getSkill(5).getValue(0);
                    // delay is the gap between repeats in frames: 3000 ms over 5 repeats at 100 ms
                    // per frame gives 6. Each repeat carries value(1) / repeats.
                    final int delay = SaveManager.getHero().getSkill(5).getEffectDuration() / repeats / Config.frameMillis;
                    final TargetSlot hit = this.createHit(0, SaveManager.getHero().getSkill(5).getValue(1) / repeats);
                    for (int j = 0; j < monsters.size(); ++j)
                    {
                        final Effect monster;
                        if ((monster = (Effect)monsters.elementAt(j)).isSelectable()) 
                        {
                            if (monster.getBounds().intersects(area)) 
                            {
                                this.getGame().addGroundEffect((byte)29, monster.getX(), monster.getY(), 0, 0);
                                // A landed hit starts a RepeatingAnimation and records it in
                                // strikes for row 12 to set off. A missed roll calls onMissed
                                // instead.
                                if (monster.rollHit(hit)) 
                                {
                                    final RepeatingAnimation strike = new RepeatingAnimation(this, monster, repeats, delay);
                                    strike.setTarget(hit);
                                    this.getGame().getTopLayer().addChild(strike);
                                    this.strikes.addElement(strike);
                                }
                                else 
                                {
                                    monster.onMissed(this);
                                }
                            }
                        }
                    }
                    return;
                }
            }
            else 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            return;
        case 10:
            if (frame != 0) 
            {
                if (frame != 3) 
                {
                    return;
                }
                // dash forward in eight steps, leaving an effect every second step
                for (int k = 0; k < 8; ++k) 
                {
                    if (k % 2 == 1) 
                    {
                        // Effects are made at k = 1, 3, 5 and 7, after 2, 4, 6 and 8 moves have
                        // not yet happened but 1, 3, 5 and 7 have, so with 16-unit steps they sit
                        // 16, 48, 80 and 112 units along a 128-unit dash.
                        final TimedEffect timedEffect = new TimedEffect(this, this.getDir(), this.getX(), this.getY(), k, this.createHit(0, 100));
                        this.getGame().getUnitLayer().addChild(timedEffect);
                    }
                    switch (this.getDir()) 
                    {
                    case 0:
                        this.moveBy(16, 0);
                        break;
                    case 1:
                        this.moveBy(0, 16);
                        break;
                    case 2:
                        this.moveBy(-16, 0);
                        break;
                    case 3:
                        this.moveBy(0, -16);
                        break;
                    }
                }
                return;
            }
            this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
            return;
        case 11:
            if (frame != 0) 
            {
                if (frame == 3) 
                {
                    final Rect area = new Rect(this.getX(), this.getY(), 64, 64);
                    final int pulses = SaveManager.getHero().getSkill(8).getValue(0);
                    final int interval = SaveManager.getHero().getSkill(8).getEffectDuration() / pulses / Config.frameMillis;
                    final TargetSlot hit = this.createHit(0, SaveManager.getHero().getSkill(8).getValue(1) / pulses);
                    final Vector monsters = this.getGame().getMonsters();
                    for (int j = 0; j < monsters.size(); ++j) 
                    {
                        final Effect monster;
                        if ((monster = (Effect)monsters.elementAt(j)).isSelectable())
                        {
                            if (monster.getBounds().intersects(area))
                            {
                                if (monster.rollHit(hit))
                                {
                                    // The stun lasts interval * pulses frames, which is the skill
                                    // duration in frames rounded down. For example, 2000 ms with 4
                                    // pulses at 100 ms per frame gives interval 5 and a 20-frame
                                    // stun.
                                    monster.setStun(interval * pulses);
                                    final TimedEmitter timedEmitter = new TimedEmitter(this, monster, pulses, interval);
                                    timedEmitter.setTarget(hit);
                                    this.getGame().getTopLayer().addChild(timedEmitter);
                                }
                                else 
                                {
                                    monster.onMissed(this);
                                }
                            }
                        }
                    }
                    return;
                }
            }
            else 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            return;
        case 12:
            if (frame != 0) 
            {
                if (frame == 3) 
                {
                    final TargetSlot hit = this.createHit(0, SaveManager.getHero().getSkill(9).getValue(1));
                    // collect each struck owner once
                    final Hashtable struck = new Hashtable();
                    for (int i = 0; i < this.strikes.size(); ++i) 
                    {
                        final RepeatingAnimation strike;
                        (strike = (RepeatingAnimation)this.strikes.elementAt(i)).setActive(false);
                        struck.put(strike.getOwner(), this);
                    }
                    final Enumeration keys = struck.keys();
                    while (keys.hasMoreElements()) 
                    {
                        final Actor actor = (Actor)keys.nextElement();
                        final int damage = actor.computeDamage(hit);
                        // A critical hit passes the base damage through scaleCritDamage. The same
                        // amount goes to the target and to onDealtDamage, which adds no push in
                        // row 12.
                        if (Actor.isCritical(hit)) 
                        {
                            final int critDamage = actor.scaleCritDamage(damage);
                            actor.onDamaged(this, critDamage, true);
                            this.onDealtDamage(actor, critDamage, true);
                        }
                        else 
                        {
                            actor.onDamaged(this, damage, false);
                            this.onDealtDamage(actor, damage, false);
                        }
                        actor.setHurt(8);
                        final MapActor hitEffect = new MapActor(this.getGame(), (byte)30, actor.getX(), actor.getY(), 0);
                        hitEffect.setRow(1);
                        this.getGame().getTopLayer().addChild(hitEffect);
                    }
                    this.getGame().setShake(6);
                    return;
                }
            }
            else 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            return;
        case 13:
            if (frame == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            if (frame == 3)
            {
                // The glow lasts the skill's effect duration in frames, for example 5000 ms at 100
                // ms per frame gives 50. createHit boosts damage while it is above 0.
                this.glowTimer = SaveManager.getHero().getSkill(14).getEffectDuration() / Config.frameMillis;
                return;
            }
            return;
        }
    }
    
    protected final void onEnd(final int row) 
    {
        switch (row) 
        {
        default:
            super.onEnd(row);
            return;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            // Every skill row ends by calling onBattleEnd on the scene and then returning to idle
            // row 0.
            this.getGame().onBattleEnd();
            this.idle();
        }
    }
    
    public final void onAttackKey() 
    {
        switch (this.getRow()) 
        {
        // Only rows 0 and 1 accept the attack key, so a press during any other action is ignored.
        // The target list is emptied and rebuilt before the swing.
        case 0:
        case 1:
            this.setRow(2);
            this.getTargets().removeAllElements();
            this.refreshTargets();
            return;
        default:
            return;
        }
    }
    
    protected final void updateCooldown()
    {
        super.updateCooldown();
        if (this.isAlive()) 
        {
            // The glow only counts down while the mage is alive.
            this.glowTimer = MathUtil.max(0, this.glowTimer - 1);
        }
    }
    
    public final void onDealtDamage(final Actor target, final int damage, final boolean crit) 
    {
        super.onDealtDamage(target, damage, crit);
        switch (this.getRow()) 
        {
        // Row 2 gives a light push along the facing, while row 6 hurts longer and pushes away from
        // the mage.
        case 2:
            target.setHurt(1);
            target.knockBack(2, 1, this.getDir() * 90);
            return;
        case 6:
            target.setHurt(8);
            target.knockBack(8, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
            return;
        default:
            return;
        }
    }
    
    public final void onSkillHit(final MapActor skill, final Actor target, final int damage, final boolean crit) 
    {
        super.onSkillHit(skill, target, damage, crit);
    }
    
    public final TargetSlot createHit(final int pct, int magicPct) 
    {
        if (this.glowTimer > 0) 
        {
            // While glowing, the magic percentage goes through MathUtil.scaleInt with skill 14's
            // value(1) and 100 before the parent builds the hit.
            magicPct = MathUtil.scaleInt(SaveManager.getHero().getSkill(14).getValue(1), 100, magicPct);
        }
        return super.createHit(pct, magicPct);
    }
}
