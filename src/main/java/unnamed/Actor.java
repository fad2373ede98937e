package unnamed;

// 战斗单位（怪物、竞技场对手、主角的公共部分）
public class Actor extends Building
{
    // 动作行：0 待机, 1 行走, 2 攻击, 3 受击, 4 击倒
    public static final int ROW_IDLE = 0;
    public static final int ROW_WALK = 1;
    public static final int ROW_ATTACK = 2;
    public static final int ROW_HURT = 3;
    public static final int ROW_DOWN = 4;

    private static SpriteData markSprite; // 头顶"!"标记
    private static final short[] markFrames = { 0, 1, 2, 3, 2, 1 };

    private int hp; // 当前生命
    private int mp; // 当前魔法
    private int stunTimer; // 定身剩余帧数
    private int hurtTimer; // 受击姿势剩余帧数
    private boolean reacting; // 当前的行 3/4 是 setHurt 触发的受击
    private int impulseSpeed; // 水平冲量速度
    private int impulseFriction; // 每帧速度衰减
    private int impulseAngle; // 冲量方向（角度）
    private int liftSpeed; // 垂直速度（击飞）
    private int gravity; // 垂直速度衰减
    private boolean marked; // 任务标记

    public Actor(final BattleScene scene, final SpriteData data)
    {
        super(scene, data);
    }

    // ---------------- 属性（子类覆盖） ----------------

    // 等级
    public int getLevel()
    {
        return 1;
    }

    // 最大生命
    public int getMaxHp()
    {
        return 1;
    }

    // 当前生命
    public int getHp()
    {
        return this.hp;
    }

    // 设置当前生命（原始写入，不触发回调）
    public void setHp(final int hp)
    {
        this.hp = hp;
    }

    // 最大魔法
    public int getMaxMp()
    {
        return 0;
    }

    // 当前魔法
    public int getMp()
    {
        return this.mp;
    }

    // 设置当前魔法
    public void setMp(final int mp)
    {
        this.mp = mp;
    }

    // 物理攻击力（TargetSlot.index 是它的百分比）
    public int getAttack()
    {
        return 0;
    }

    // 魔法攻击力（TargetSlot.count 是它的百分比）
    public int getMagicAttack()
    {
        return 0;
    }

    // 物理防御
    public int getDefense()
    {
        return 0;
    }

    // 魔法防御
    public int getMagicDefense()
    {
        return 0;
    }

    // 命中（100 为基准）
    public int getHitRate()
    {
        return 100;
    }

    // 闪避（从攻击方命中里扣除）
    public int getDodgeRate()
    {
        return 0;
    }

    // 暴击率（百分比）
    public int getCritRate()
    {
        return 0;
    }

    // 暴击伤害：按倍率放大基础伤害
    public int scaleCritDamage(final int base)
    {
        // The rate is 150 per 100 of base. Subclasses override this for another multiplier.
        return MathUtil.scaleInt(150, 100, base);
    }

    // 生命增减（夹在 0..最大值之间），并通知 onHpChanged
    public final void addHp(final int amount)
    {
        // The max is applied before 0, so a negative getMaxHp still ends at 0. onHpChanged gets
        // the clamped value, even when it equals old.
        final int old = this.getHp();
        int value = old + amount;
        if (value > this.getMaxHp())
        {
            value = this.getMaxHp();
        }
        if (value < 0)
        {
            value = 0;
        }
        this.setHp(value);
        this.onHpChanged(old, value);
    }

    // 魔法增减（夹在 0..最大值之间）
    public final void addMp(final int amount)
    {
        int value = this.getMp() + amount;
        if (value > this.getMaxMp())
        {
            value = this.getMaxMp();
        }
        if (value < 0)
        {
            value = 0;
        }
        this.setMp(value);
    }

    // 生命变化回调
    protected void onHpChanged(final int oldValue, final int newValue)
    {
    }

    // 是否存活（可被选中且有生命）
    public boolean isAlive()
    {
        // onRemoved clears selectable, so a removed actor never counts as alive, even if its hp is
        // set again.
        return this.isSelectable() && this.getHp() > 0;
    }

    // 行走速度（每帧像素），moveToward 与主角行走用
    public int getWalkSpeed()
    {
        return 3;
    }

    // 能否成为追踪技能的目标
    public boolean isTargetable()
    {
        return this.isVisible();
    }

    // 受击框：以脚下为中心、内容尺寸为半宽半高
    public Rect getBounds()
    {
        return this.createRect(this.getX(), this.getY());
    }

    // ---------------- 伤害流程：攻击方 ----------------

    // 以本单位为攻击方的一次打击：攻击力百分比 pct、魔攻百分比 magicPct
    public TargetSlot createHit(final int pct, final int magicPct)
    {
        return new TargetSlot(this, pct, magicPct);
    }

    // 暴击判定（攻击方的暴击率）
    public static boolean isCritical(final TargetSlot slot)
    {
        // The crit chance is the attacker's rate out of 100, rolled once per call.
        return MathUtil.randomInt(100) < slot.getAttacker().getCritRate();
    }

    // 攻击方回调：对 target 造成了伤害
    public void onDealtDamage(final Actor target, final int damage, final boolean crit)
    {
    }

    // 攻击方回调：技能物体 skill 对 target 造成了伤害
    public void onSkillHit(final MapActor skill, final Actor target, final int damage, final boolean crit)
    {
        this.onDealtDamage(target, damage, crit);
    }

    // ---------------- 伤害流程：受击方 ----------------

    // 闪避判定（残影等），true 表示这次打击被完全躲开
    public boolean tryDodge(final TargetSlot slot)
    {
        return false;
    }

    // 躲开时的提示
    public void onDodged()
    {
        this.getGame().showResist(this);
    }

    // 命中判定：攻击方命中减去本方闪避
    public boolean rollHit(final TargetSlot slot)
    {
        // The hit chance is the attacker's hit minus this actor's dodge, e.g. 100 - 20 = 80 out of
        // 100.
        return MathUtil.randomInt(100) < slot.getAttacker().getHitRate() - this.getDodgeRate();
    }

    // 伤害计算：物理与魔法部分各自减去防御，浮动 ±10%
    public int computeDamage(final TargetSlot slot)
    {
        final Actor attacker = slot.getAttacker();
        int damage = 0;
        // Each part that is present deals at least 1, so a hit with both parts does at least 2
        // before variance.
        if (slot.getPhysicalPct() > 0)
        {
            damage += Math.max(1, MathUtil.scaleInt(slot.getPhysicalPct(), 100, attacker.getAttack()) - this.getDefense());
        }
        if (slot.getMagicPct() > 0)
        {
            damage += Math.max(1, MathUtil.scaleInt(slot.getMagicPct(), 100, attacker.getMagicAttack()) - this.getMagicDefense());
        }
        // The spread is damage/10 in integer steps, so damage under 10 gets no spread. 50 varies
        // by up to 5 either way.
        damage += MathUtil.randomRange(-damage / 10, damage / 10);
        // The floor of 1 keeps the spread from reducing a hit to 0.
        return Math.max(1, damage);
    }

    // 受到伤害：显示数字、扣生命，生命为 0 时死亡
    public void onDamaged(final Actor attacker, final int damage, final boolean crit)
    {
        // Hits on an actor that is not alive are ignored, so die() runs once per death.
        if (!this.isAlive())
        {
            return;
        }
        this.getGame().showDamage(this, damage, crit);
        this.addHp(-damage);
        if (this.getHp() <= 0)
        {
            this.die();
        }
    }

    // 未命中
    public void onMissed(final Actor attacker)
    {
        this.getGame().showMiss(this);
    }

    // 死亡：移出场景并通知战斗场景
    protected void die()
    {
        this.onRemoved();
        this.getGame().onUnitRemoved(this);
    }

    // 死亡时的清理（默认：不可选中并从所在图层移除）
    public void onRemoved()
    {
        this.setSelectable(false);
        if (this.getParent() != null)
        {
            this.getParent().removeChild(this);
        }
    }

    // ---------------- 受击反应 ----------------

    // 受击硬直：强度 1..16，>=8 击倒（行 4），否则受击（行 3）
    public void setHurt(final int power)
    {
        // power also sets the hurt timer in frames. Stunned-but-uninterruptible actors, dead
        // actors and power 0 get no reaction.
        if (power <= 0 || !this.isAlive() || !this.isInterruptible())
        {
            return;
        }
        this.hurtTimer = power;
        this.reacting = true;
        this.setRow(power >= 8 ? ROW_DOWN : ROW_HURT);
    }

    // 能否被打断（受击硬直）；子类在技能/霸体时返回 false
    public boolean isInterruptible()
    {
        return true;
    }

    // 水平冲量：速度 speed，每帧减 friction，方向 angle（击退、突进、滑步）
    public void knockBack(final int speed, final int friction, final int angle)
    {
        this.impulseSpeed = speed;
        // Friction is at least 1, so the impulse always runs out. Speed 10 with friction 3 moves
        // 10, 7, 4, 1, then stops.
        this.impulseFriction = Math.max(1, friction);
        this.impulseAngle = angle;
    }

    // 垂直冲量（击飞）：上升速度 speed，每帧减 gravity
    public void launchUp(final int speed, final int gravity)
    {
        this.liftSpeed = speed;
        // Gravity is at least 1, so the lift speed turns negative and the actor comes back down.
        this.gravity = Math.max(1, gravity);
    }

    // 抛到约 height 像素高再落下
    public void launchToHeight(final int height)
    {
        int speed = 0;
        // Finds the smallest speed with 1+2+...+speed >= height. Height 10 gives 4, which rises
        // 4+3+2+1. A height of 0 or less gives speed 0.
        while (speed * (speed + 1) / 2 < height)
        {
            ++speed;
        }
        this.launchUp(speed, 1);
    }

    // 定身 ticks 帧（不叠加，取较长者）
    public void setStun(final int ticks)
    {
        // Stuns do not stack: a shorter stun never cuts a longer one.
        if (ticks > this.stunTimer)
        {
            this.stunTimer = ticks;
        }
    }

    // 定身剩余帧数
    public final int getStunTimer()
    {
        return this.stunTimer;
    }

    // ---------------- 移动 ----------------

    // 尝试移动（受地图与障碍阻挡），返回是否有移动
    public final boolean tryMove(final int dx, final int dy)
    {
        boolean moved = false;
        // The axes are tried separately, so a move blocked on one axis still slides along the
        // other. Direction codes follow faceToward: 0 right, 1 down, 2 left, 3 up.
        if (dx != 0 && this.getGame().canMove(this.createRect(this.getX() + dx, this.getY()), dx > 0 ? 0 : 2))
        {
            this.moveBy(dx, 0);
            moved = true;
        }
        if (dy != 0 && this.getGame().canMove(this.createRect(this.getX(), this.getY() + dy), dy > 0 ? 1 : 3))
        {
            this.moveBy(0, dy);
            moved = true;
        }
        return moved;
    }

    // 以行走速度 getWalkSpeed() 向 (x,y) 走一步
    public void moveToward(final int x, final int y)
    {
        // The step is at least 1, so a walk speed of 0 still makes progress. Each axis is clamped
        // on its own, so a diagonal step moves up to step on both.
        final int step = Math.max(1, this.getWalkSpeed());
        int dx = x - this.getX();
        int dy = y - this.getY();
        if (dx > step)
        {
            dx = step;
        }
        else if (dx < -step)
        {
            dx = -step;
        }
        if (dy > step)
        {
            dy = step;
        }
        else if (dy < -step)
        {
            dy = -step;
        }
        // Only the idle row switches to walk, so attack or hurt rows are not overwritten.
        if (this.getRow() == ROW_IDLE)
        {
            this.setRow(ROW_WALK);
        }
        this.tryMove(dx, dy);
    }

    // 朝向 (x,y)：水平差大于垂直差时左右，否则上下
    public final void faceToward(final int x, final int y)
    {
        // Equal distances fall through to up/down.
        if (Math.abs(this.getX() - x) > Math.abs(this.getY() - y))
        {
            this.setDir(this.getX() > x ? 2 : 0);
        }
        else
        {
            this.setDir(this.getY() > y ? 3 : 1);
        }
    }

    // ---------------- 每帧 ----------------

    // 纵向移动后让所在图层按 y 重新排序
    protected void onMoved(final int oldX, final int oldY, final int newX, final int newY)
    {
        // Only a change of y needs re-sorting, since the layer orders by y.
        if (oldY != newY && this.getParent() != null)
        {
            this.getParent().markUnsorted();
        }
    }

    // 能否接受输入/思考（默认：待机或行走中）
    protected boolean canAct()
    {
        switch (this.getRow())
        {
        case ROW_IDLE:
        case ROW_WALK:
            return true;
        default:
            return false;
        }
    }

    // 主角的按键处理（每帧，canAct 时）
    public void handleInput()
    {
    }

    // 每帧的移动处理（canAct 时）
    protected void updateMove()
    {
    }

    // 每帧的计时（回复等）
    protected void updateCooldown()
    {
    }

    protected void update()
    {
        // The hurt timer counts down even during stun.
        if (this.hurtTimer > 0)
        {
            --this.hurtTimer;
        }
        // reacting only survives while row 3/4 is showing. A later row 3/4 not started by setHurt,
        // such as the hero's entrance, is not held.
        if (this.getRow() != ROW_HURT && this.getRow() != ROW_DOWN)
        {
            this.reacting = false;
        }
        if (this.impulseSpeed > 0)
        {
            // The product is shifted right by 10, so cos/sin values are taken with 1024 standing
            // for 1.0.
            this.tryMove(this.impulseSpeed * MathUtil.cos(this.impulseAngle) >> 10,
                    this.impulseSpeed * MathUtil.sin(this.impulseAngle) >> 10);
            this.impulseSpeed -= this.impulseFriction;
        }
        // Lift and gravity run even while stunned. Landing zeroes both elevation and lift speed.
        if (this.liftSpeed != 0 || this.getElevation() > 0)
        {
            int elevation = this.getElevation() + this.liftSpeed;
            this.liftSpeed -= this.gravity;
            if (elevation <= 0)
            {
                elevation = 0;
                this.liftSpeed = 0;
            }
            this.setElevation(elevation);
        }
        // Cooldowns tick before the stun check, so recovery keeps running while stunned.
        this.updateCooldown();
        if (this.stunTimer > 0)
        {
            // 定身：动画与行动都停住
            --this.stunTimer;
            // Returning here skips super.update, which freezes the animation as well as input.
            return;
        }
        if (this.canAct())
        {
            this.handleInput();
            this.updateMove();
        }
        super.update();
    }

    // 一次性动作结束：攻击 2 回待机；受击 3/4 在硬直结束、落地后回待机（主角入场的行 4 播完也回待机）
    protected void onEnd(final int row)
    {
        switch (row)
        {
        case ROW_ATTACK:
            this.idle();
            return;
        case ROW_HURT:
        case ROW_DOWN:
            // Until the hurt timer runs out and the actor has landed, the row is not left for
            // idle.
            if (this.reacting && (this.hurtTimer > 0 || this.getElevation() > 0))
            {
                this.moveTo(this.getCol());
                return;
            }
            this.reacting = false;
            this.idle();
            return;
        default:
            super.onEnd(row);
        }
    }

    // ---------------- 标记 ----------------

    // 头顶"!"任务标记
    public final void setMarked(final boolean marked)
    {
        this.marked = marked;
        // The sprite is loaded once and shared by all actors. If loading fails, no mark is drawn.
        if (marked && markSprite == null)
        {
            markSprite = Resources.loadSprite("wenhao_gantan");
            if (markSprite != null)
            {
                markSprite.loadImages();
            }
        }
    }

    public final boolean isMarked()
    {
        return this.marked;
    }

    protected void paintOverlay(final OffsetGraphics g)
    {
        super.paintOverlay(g);
        if (this.marked && markSprite != null)
        {
            // The index wraps over the six entries, making the mark bob 0 to 3 pixels above the
            // body height.
            markSprite.drawFrame(g, 0, 0, 0, markFrames[Config.frameCount % 6] - this.getBodyHeight());
        }
    }
}
