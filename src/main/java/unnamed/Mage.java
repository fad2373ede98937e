package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Mage extends PlayerUnit 
{
    public static final short[] flagsModeTwo = new short[] {
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1,
        0, 0, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0,
        1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1,
    };
    public static final short[] flagsDefault = new short[] {
        1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0,
        0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0,
        0, 1, 1
    };
    
    private int charges;
    private int volleys;
    private int coolDown;
    private int waves;
    private int glowTimer;
    private SpriteData glowSheet;
    private Vector strikes;
    private TrackWalker loopEffect;
    private TrackWalker pulseEffect;
    
    public Mage(BattleScene game) 
    {
        super(game);
        setSpeed(14);
        glowSheet = BattleScene.loadEffectSprite((byte)32);
        glowSheet.loadImages();
        strikes = new Vector();
    }
    
    public final void onInit() 
    {
        int mode;
        if ((mode = SaveManager.getDeck().getBranch()) == 1 || mode == 3)
        {
            this.loopEffect = new WanderNpc(this, Resources.loadSprite("nvzhujiue_effect"));
            this.loopEffect.setVisible(true);
            TrackWalker loop;
            (loop = this.loopEffect).getMap().loadImages();
        }
        if (mode == 2 || mode == 3)
        {
            this.pulseEffect = new RandomWalker(this, Resources.loadSprite("nvzhujiue_effect01"));
            this.pulseEffect.setVisible(true);
            TrackWalker pulse;
            (pulse = this.pulseEffect).getMap().loadImages();
        }
    }
    
    public final void removeStrike(RepeatingAnimation strike) 
    {
        strikes.removeElement(strike);
    }
    
    public final void drawTile(final OffsetGraphics graphics, final int n, final int n2, final int n3, final int n4, final int n5)
    {
        final int x2 = n + this.getSpeed() * Building.stepOffsets[n3];
        final int elevation = this.getElevation();
        final int n9 = this.getSpriteSet().getFrameValue(x2, n2, 0);
        final int n10 = Building.layers[n3];
        // the flag tables decide whether the stats layer is drawn before or after the body
        if (SaveManager.getDeck().getWeaponType() == 2) 
        {
            if (Mage.flagsModeTwo[n9] == 1) 
            {
                this.getStats().drawEffect3(graphics, n9, n10, n4, n5 - elevation);
            }
        }
        else if (Mage.flagsDefault[n9] == 1) 
        {
            this.getStats().drawEffect4(graphics, n9, n10, n4, n5 - elevation);
        }
        super.drawTile(graphics, n, n2, n3, n4, n5);
        if (SaveManager.getDeck().getWeaponType() == 2) 
        {
            if (Mage.flagsModeTwo[n9] == 0)
            {
                this.getStats().drawEffect3(graphics, n9, n10, n4, n5 - elevation);
                return;
            }
        }
        else
        {
            if (Mage.flagsDefault[n9] == 0) 
            {
                this.getStats().drawEffect4(graphics, n9, n10, n4, n5 - elevation);
            }
        }
    }
    
    protected final void paintOverlay(final OffsetGraphics offsetGraphics) 
    {
        if (!BattleScene.isPaused()) 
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
            this.glowSheet.drawFrame(offsetGraphics, this.glowTimer % 8, 0, 0, 0);
        }
    }
    
    // after-image dodge (skill 13)
    public final boolean applyStun(final TargetSlot targetSlot) 
    {
        if (this.getStats().getSkill(13).getLevel() > 0 && MathUtil.randomInt(100) < this.getStats().getSkill(13).getValue(0)) 
        {
            final TimedEffect effect = new TimedEffect(this, this.getDir(), this.getX(), this.getY(), 12);
            this.getGame().getLayer1().addChild(effect);
            return true;
        }
        return super.applyStun(targetSlot);
    }
    
    // casting cannot be interrupted
    public final boolean isInterruptible() 
    {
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
        this.coolDown = Math.max(0, this.coolDown - 1);
    }
    
    public final void onStart(final int n) 
    {
        switch (n) 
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
    
    protected final void onRowChange(final int n) 
    {
        switch (this.getRow()) 
        {
        default:
            return;
        case 2:
            if (n == 3) 
            {
                if (SaveManager.getDeck().getWeaponType() == 3) 
                {
                    final Arrow arrow = new Arrow(this, this.createHit(100, 0), this.getX(), this.getY(), 20, this.getDir() * 90);
                    this.getGame().getLayer1().addChild(arrow);
                    return;
                }
                this.attackArea(this.createHit(100, 0), this.sideZone(16, this.getDir(), 16, 8));
                return;
            }
            return;
        case 5:
            if (n == 0) 
            {
                this.charges = MathUtil.randomRange(3, 5);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            if (n == 3 && this.charges > 0) 
            {
                final Mage mage = this;
                final int n2 = MathUtil.randomInt(360);
                // cos and sin are fixed point values scaled by 1024
                final int n3 = mage.getX() + (8 * MathUtil.cos(n2) >> 10);
                final int n4 = mage.getY() + (8 * MathUtil.sin(n2) >> 10);
                final int hits = SaveManager.getDeck().getSkill(0).getValue(0);
                final TargetPicker targetPicker = new TargetPicker(mage, mage.createHit(0, SaveManager.getDeck().getSkill(0).getValue(1) / hits), n3, n4, 16, mage.getDir(), mage.getDir() * 90);
                mage.getGame().getLayer1().addChild(targetPicker);
                --this.charges;
                this.moveTo(2);
                return;
            }
            return;
        case 6:
            if (n == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            if (n == 5) 
            {
                final int value = SaveManager.getDeck().getSkill(2).getValue(0);
                final MapActor mapActor = new Spinner(this, this.getX(), this.getY(), 0, value);
                mapActor.setBody(this);
                final int n5 = 24 + (value << 4);
                final int hits = SaveManager.getDeck().getSkill(2).getValue(0);
                mapActor.setTarget(this.createHit(0, SaveManager.getDeck().getSkill(2).getValue(1) / hits));
                mapActor.setArea(this.sideZone(0, 0, n5, n5));
                this.getGame().getLayer1().addChild(mapActor);
                return;
            }
            return;
        case 7:
            if (n == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                this.waves = SaveManager.getDeck().getSkill(3).getValue(0);
                return;
            }
            if (n == 5 && this.waves > 0) 
            {
                final Mage mage2 = this;
                // eight bursts in a ring, 45 degrees apart
                for (int i = 0; i < 8; ++i) 
                {
                    final int n6 = i * 45;
                    final int n7 = mage2.getX() + (40 * MathUtil.cos(n6) >> 10);
                    final int n8 = mage2.getY() + (40 * MathUtil.sin(n6) >> 10);
                    final SpinBurst spinBurst = new SpinBurst(mage2, n7, n8, 0, n6);
                    spinBurst.setTarget(mage2.createHit(0, SaveManager.getDeck().getSkill(3).getValue(1) / 8 / SaveManager.getDeck().getSkill(3).getValue(0)));
                    mage2.getGame().getLayer1().addChild(spinBurst);
                }
                mage2.getGame().setShake(6);
                --this.waves;
                this.moveTo(2);
                return;
            }
            return;
        case 8:
            if (n == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                if (this.getGame() instanceof StoryScreen) 
                {
                    this.volleys = 20;
                    return;
                }
                this.volleys = SaveManager.getDeck().getSkill(4).getValue(0);
                return;
            }
            else 
            {
                if (n != 3) 
                {
                    if (n != 4 || this.volleys <= 0) 
                    {
                        return;
                    }
                    --this.volleys;
                    this.moveTo(3);
                    return;
                }
                final Mage mage3 = this;
                MapActor o;
                if (this.getGame() instanceof StoryScreen) 
                {
                    final int x = mage3.getX();
                    final int y = mage3.getY();
                    final int n9 = MathUtil.randomInt(360);
                    final int n10 = MathUtil.randomInt(128);
                    o = new Summoner(mage3.getGame(), x + (n10 * MathUtil.cos(n9) >> 10), y + (n10 * MathUtil.sin(n9) >> 10), 200);
                }
                else 
                {
                    final int value2 = SaveManager.getDeck().getSkill(4).getValue(0);
                    final int n11 = (SaveManager.getDeck().getSkill(4).getValue(1) << 2) / value2;
                    final int x2 = mage3.getX();
                    final int y2 = mage3.getY();
                    final int n12 = MathUtil.randomInt(360);
                    final int n13 = MathUtil.randomInt(128);
                    final int n14 = x2 + (n13 * MathUtil.cos(n12) >> 10);
                    final int n15 = y2 + (n13 * MathUtil.sin(n12) >> 10);
                    o = new Summoner(mage3.getGame(), n14, n15, 200);
                    o.setTarget(mage3.createHit(0, n11));
                    o.setBody(mage3);
                    o.setArea(new Rect(n14, n15, 24, 24));
                }
                mage3.getGame().getLayer1().addChild(o);
                return;
            }
        case 9:
            if (n != 0) 
            {
                if (n == 3) 
                {
                    final Rect rect = new Rect(this.getX(), this.getY(), 64, 64);
                    final Vector monsters = this.getGame().getMonsters();
                    final int value3 = SaveManager.getDeck().getSkill(5).getValue(0);
                    final int n16 = SaveManager.getDeck().getSkill(5).getMaxCharge() / value3 / Config.frameMillis;
                    final TargetSlot hit = this.createHit(0, SaveManager.getDeck().getSkill(5).getValue(1) / value3);
                    for (int j = 0; j < monsters.size(); ++j)
                    {
                        final Effect effect;
                        if ((effect = (Effect)monsters.elementAt(j)).isSelectable()) 
                        {
                            if (effect.getBounds().intersects(rect)) 
                            {
                                this.getGame().addGroundEffect((byte)29, effect.getX(), effect.getY(), 0, 0);
                                if (effect.canEnter(hit)) 
                                {
                                    final RepeatingAnimation repeatingAnimation = new RepeatingAnimation(this, effect, value3, n16);
                                    repeatingAnimation.setTarget(hit);
                                    this.getGame().getLayer2().addChild(repeatingAnimation);
                                    this.strikes.addElement(repeatingAnimation);
                                }
                                else 
                                {
                                    effect.onHit(this);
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
            if (n != 0) 
            {
                if (n != 3) 
                {
                    return;
                }
                // dash forward in eight steps, leaving an effect every second step
                for (int k = 0; k < 8; ++k) 
                {
                    if (k % 2 == 1) 
                    {
                        final TimedEffect timedEffect = new TimedEffect(this, this.getDir(), this.getX(), this.getY(), k, this.createHit(0, 100));
                        this.getGame().getLayer1().addChild(timedEffect);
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
            if (n != 0) 
            {
                if (n == 3) 
                {
                    final Rect rect2 = new Rect(this.getX(), this.getY(), 64, 64);
                    final int value4 = SaveManager.getDeck().getSkill(8).getValue(0);
                    final int n17 = SaveManager.getDeck().getSkill(8).getMaxCharge() / value4 / Config.frameMillis;
                    final TargetSlot hit2 = this.createHit(0, SaveManager.getDeck().getSkill(8).getValue(1) / value4);
                    final Vector monsters2 = this.getGame().getMonsters();
                    for (int l = 0; l < monsters2.size(); ++l) 
                    {
                        final Effect effect2;
                        if ((effect2 = (Effect)monsters2.elementAt(l)).isSelectable())
                        {
                            if (effect2.getBounds().intersects(rect2))
                            {
                                if (effect2.canEnter(hit2))
                                {
                                    effect2.setStun(n17 * value4);
                                    final TimedEmitter timedEmitter = new TimedEmitter(this, effect2, value4, n17);
                                    timedEmitter.setTarget(hit2);
                                    this.getGame().getLayer2().addChild(timedEmitter);
                                }
                                else 
                                {
                                    effect2.onHit(this);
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
            if (n != 0) 
            {
                if (n == 3) 
                {
                    final TargetSlot hit3 = this.createHit(0, SaveManager.getDeck().getSkill(9).getValue(1));
                    // collect each struck owner once
                    final Hashtable hashtable = new Hashtable();
                    for (int n18 = 0; n18 < this.strikes.size(); ++n18) 
                    {
                        final RepeatingAnimation repeatingAnimation2;
                        (repeatingAnimation2 = (RepeatingAnimation)this.strikes.elementAt(n18)).setActive(false);
                        hashtable.put(repeatingAnimation2.getOwner(), this);
                    }
                    final Enumeration keys = hashtable.keys();
                    while (keys.hasMoreElements()) 
                    {
                        final Actor actor = (Actor)keys.nextElement();
                        final int calcHits = actor.attack(hit3);
                        if (Actor.isCritical(hit3)) 
                        {
                            final int rollDamage = actor.rollDamage(calcHits);
                            actor.onDamaged(this, rollDamage, true);
                            this.onDealtDamage(actor, rollDamage, true);
                        }
                        else 
                        {
                            actor.onDamaged(this, calcHits, false);
                            this.onDealtDamage(actor, calcHits, false);
                        }
                        actor.setHurt(8);
                        final MapActor mapActor2 = new MapActor(this.getGame(), (byte)30, actor.getX(), actor.getY(), 0);
                        mapActor2.setRow(1);
                        this.getGame().getLayer2().addChild(mapActor2);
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
            if (n == 0) 
            {
                this.getGame().addEffect((byte)25, this.getX(), this.getY(), 0, 0);
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
                return;
            }
            if (n == 3)
            {
                this.glowTimer = SaveManager.getDeck().getSkill(14).getMaxCharge() / Config.frameMillis;
                return;
            }
            return;
        }
    }
    
    protected final void onEnd(final int action) 
    {
        switch (action) 
        {
        default:
            super.onEnd(action);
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
            this.getGame().onBattleEnd();
            this.idle();
        }
    }
    
    public final void waitTurn() 
    {
        switch (this.getRow()) 
        {
        case 0:
        case 1:
            this.setRow(2);
            this.getItems().removeAllElements();
            this.refreshItems();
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
            this.glowTimer = MathUtil.max(0, this.glowTimer - 1);
        }
    }
    
    public final void onDealtDamage(final Actor actor, final int n, final boolean b) 
    {
        super.onDealtDamage(actor, n, b);
        switch (this.getRow()) 
        {
        case 2:
            actor.setHurt(1);
            actor.knockBack(2, 1, this.getDir() * 90);
            return;
        case 6:
            actor.setHurt(8);
            actor.knockBack(8, 1, MathUtil.angleBetween(this.getX(), this.getY(), actor.getX(), actor.getY()));
            return;
        default:
            return;
        }
    }
    
    public final void onSkillHit(final MapActor mapActor, final Actor actor, final int n, final boolean b) 
    {
        super.onSkillHit(mapActor, actor, n, b);
    }
    
    public final TargetSlot createHit(final int n, int n2) 
    {
        if (this.glowTimer > 0) 
        {
            n2 = MathUtil.scaleInt(SaveManager.getDeck().getSkill(14).getValue(1), 100, n2);
        }
        return super.createHit(n, n2);
    }
}
