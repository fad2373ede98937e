/*
 * The hero actor in battle. Its HP, MP, level and combat values are read from and written to the
 * saved Hero object rather than kept here. handleInput turns held directions into requestMove
 * calls, updateMove walks one step per call while a request keeps being renewed, and
 * updateCooldown regenerates HP and MP on a timer. The damage callbacks apply drain, stun and
 * damage reduction taken from the stats, and onHpChanged spends stamina to heal automatically when
 * HP falls low. create picks the subclass from the hero's job.
 */
package unnamed;

import java.util.Vector;

// 玩家单位（公共行为）
public class PlayerUnit
extends Actor {
    private static String[] names = {
        "nanzhujue_zuoji",
        "nvzhujue_zuoji"
    };

    private static int[] animIndex = {
        0,
        0,
        2,
        0
    };

    private static String[][] effectNames = {
        {
            "",
            "TX_yanq",
            "TX_guanghuan01"
        },
        {
            "",
            "nvzhujiue_effect",
            "nvzhujiue_effect01"
        }
    };

    // 工厂方法
    public static final PlayerUnit create(BattleScene game) {
        // Job 0 gives SwordHero, job 1 gives Mage, and any other value gives the base class.
        switch (SaveManager.getHero().getJob()) {
            case 0:

                return new SwordHero(game);
            case 1:

                return new Mage(game);
            default:

                return new PlayerUnit(game);
        }
    }

    private Hero stats;

    /**
     * A copy of the scene's monsters, taken when an attack starts.
     */
    private Vector targets = new Vector();

    private int cooldown; // 周期恢复计数器
    /**
     * Set by requestMove and cleared by updateMove; walking continues only while input renews it
     * between updates.
     */
    private boolean moveRequested;

    private Vector effects = new Vector(); // 开关效果列表
    private SpriteData arrowSprite; // 指示箭头精灵
    /**
     * The frame number until which the hero blinks and cannot be targeted.
     */
    private int invincibleUntil; // 无敌期结束帧序号

    public PlayerUnit(BattleScene game) {
        super(game, SaveManager.getHero().getBodySprite());

        effects = new Vector();

        stats = SaveManager.getHero();

        setContentSize(12, 6);

        // The arrow sprite is loaded only when the scene shows the guide arrow, which is the same
        // condition paintContent checks before using it.
        if (game.showsGuideArrow()) {
            arrowSprite = Resources.loadSprite("jiantou"); // 引用特殊图像
            arrowSprite.loadImages(); // 加载图像
        }

        // This call runs last, after stats are set. An override in a subclass executes before that
        // subclass's own field initializers have run.
        onInit();
    }

    // 刷新（初始化）
    public final void refresh() {
        // 10000 / frameMillis frames is ten seconds; at 50 ms per frame the hero is protected for
        // 200 frames.
        invincibleUntil = Config.frameCount + 10000 / Config.frameMillis;

        addHp(getMaxHp());
        restoreMp(getMaxMp());

        setRow(0);
    }

    public final Rect getBounds() {
        return new Rect(getX(), getY(), 12, 6);
    }

    // 获取特效精灵
    public final SpriteData getSpriteSet() {
        return SaveManager.getHero().getBodySprite();
    }

    // 绘制（坐骑时由坐骑绘制；复活后的无敌期闪烁）
    protected final void paintContent(OffsetGraphics g) {
        // 移动冷却期间隔帧绘制
        if (!BattleScene.isRiding()
            && (Config.frameCount >= invincibleUntil || Config.frameCount % 2 == 0)) {

            // 绘制精灵
            super.paintContent(g);
        }

        if (getGame().showsGuideArrow()) { // 战术箭头
            int offX = 0; // 偏移参数
            int offY = 0;

            boolean hasTarget = false;

            // A selected trap takes precedence. With no selection, the arrow points at (256, 494)
            // only when the bounty zone is -1; otherwise no arrow is drawn.
            if (getGame().getSelected() != null) {
                Trap selected;

                offX = (selected = getGame().getSelected()).getX();
                offY = selected.getY();

                hasTarget = true;
            } else {
                switch (SaveManager.getProgress().getBountyZone()) {
                    case -1:

                        offX = 256;
                        offY = 494;

                        hasTarget = true;

                        break;
                }
            }

            if (hasTarget) {
                // Half the distance becomes the arrow's offset from the hero. The arrow is hidden
                // at 24 or less (a true distance of 48 or less) and the offset is capped at 80.
                int arrowDist = (int) MathUtil.distance(getX(), getY(), offX, offY) >> 1;

                if (arrowDist <= 24) {
                    return;
                }

                if (arrowDist >= 80) {
                    arrowDist = 80;
                }

                // The offset is arrowDist times cos or sin, shifted right by 10 (divided by 1024),
                // so the trig results are used as 1024-scaled values.
                int angle = MathUtil.angleBetween(getX(), getY(), offX, offY);

                // 转换坐标
                offX = (arrowDist * MathUtil.cos(angle)) >> 10;
                offY = (arrowDist * MathUtil.sin(angle)) >> 10;

                // 绘制指示箭头
                int frame = (angle + 5) / 10;

                // (angle + 5) / 10 rounds to the nearest multiple of 10, and % 36 wraps the
                // result: 94 gives frame 9, and 356 gives 36, which wraps to 0.
                frame %= 36;

                // The -20 lifts the arrow above the offset point.
                arrowSprite.drawFrame(g, frame, 0, offX, offY - 20);
            }
        }
    }

    // 行走速度
    public final int getWalkSpeed() {
        if (BattleScene.isRiding()) { // 骑乘中
            return 8;
        }

        // Base speed plus 1 plus the stat bonus; riding ignores both and uses a fixed 8.
        return super.getWalkSpeed() + 1 + stats.getBonusSpeed();
    }

    // 能否被追踪技能选中（无敌期、骑乘中不能）
    public final boolean isTargetable() {
        if (Config.frameCount < invincibleUntil) {
            return false;
        }

        if (!BattleScene.isRiding()) {
            return true;
        }

        return false;
    }

    // 是否空闲
    public final boolean isIdle() {
        // Rows 0 and 1 count as idle, as they also do in isReady and onAttackKey.
        switch (getRow()) {
            case 0:
            case 1:
                return true;
            default:

                return false;
        }
    }

    // 获取物品列表
    public final Vector getTargets() {
        return targets;
    }

    // 刷新物品
    public final void refreshTargets() {
        // Copies the scene's monster list element by element, so this vector is never the scene's
        // own.
        targets.removeAllElements();

        Vector src = getGame().getMonsters();

        for (int i = 0; i < src.size(); ++i) {
            targets.addElement(src.elementAt(i));
        }
    }

    // 获取属性
    public final Hero getStats() {
        return stats;
    }

    // 检测效果列表
    public final boolean hasEffect(int type) {
        // Returns true on the first effect of the given kind; addEffect does not check for
        // duplicates, so the same kind may appear more than once.
        for (int i = 0, n = effects.size(); i < n; ++i) {
            Switch e;

            if ((e = (Switch) effects.elementAt(i)).getKind() == type) {
                return true;
            }
        }

        return false;
    }

    // 添加开关效果
    public final void addEffect(Switch s) {
        effects.addElement(s);
    }

    // 删除开关效果
    public final void removeEffect(Switch s) {
        effects.removeElement(s);
    }

    // 攻击（有概率连续攻击两次）
    public final void attackArea(TargetSlot tile, Rect area) {
        int attackNum = 1;

        int chance;

        // chance is a percentage. With 25, a roll below 25 out of 100 adds a second hit, and each
        // hit is resolved separately by the scene.
        if ((chance = stats.getDoubleStrikeChance()) > 0) {
            if (MathUtil.randomInt(100) < chance) {
                attackNum = 2;
            }
        }

        for (; attackNum > 0; --attackNum) {
            getGame().resolveMeleeHit(tile, area);
        }
    }

    // 移动时检测地块触发（回调）
    protected final void onMoved(int oldX, int oldY, int newX, int newY) {
        // The base move handling runs before the tile at the new position applies its effect.
        super.onMoved(oldX, oldY, newX, newY);
        getGame().applyTileEffect(newX, newY);
    }

    public final boolean canAttack() {
        if (BattleScene.isRiding()) {
            return false;
        }

        return getGame().canAttack();
    }

    // 监听键触
    public final void handleInput() {
        if (getGame().isIdle() && !Config.getInstance().isFrozen()) {
            // Fire takes priority, so while it is held no direction is processed. Directions are
            // tried in the order right, down, left, up, so with two held, the later one can turn
            // the hero after the earlier one has started a walk.
            if (Config.isFireHeld()) {
                if (canAttack()) { // 攻击（5 键）
                    onAttackKey();
                }
            } else {
                if (Config.isRightHeld()) {
                    requestMove(0);
                }

                if (Config.isDownHeld()) {
                    requestMove(1);
                }

                if (Config.isLeftHeld()) {
                    requestMove(2);
                }

                if (Config.isUpHeld()) {
                    requestMove(3);
                }
            }
        }

        // Base input handling runs even when the scene is busy or the game is frozen.
        super.handleInput();
    }

    public final boolean isReady() {
        switch (getRow()) {
            case 0:
            case 1:
                return true;
        }

        return false;
    }

    // 移动请求
    public final void requestMove(int dir) {
        // Only rows 0 and 1 accept movement, so an attack or any other row is not interrupted.
        if (!isReady()) {
            return;
        }

        // 标记为请求移动
        moveRequested = true;

        // A direction other than the current facing only turns the hero on this call; walking
        // starts on the next request in that direction.
        if (getDir() != dir) { // 更改朝向
            setDir(dir);

            return;
        }

        if (getRow() == 0) { // 开始行走
            setRow(1);
        }
    }

    // 检测行动条件
    protected final boolean canAct() {
        // A busy scene, or row 3 or 4, blocks any action.
        if (!getGame().isIdle()) { // 场景是否空闲
            return false;
        }

        switch (getRow()) {
            case 3:
            case 4:

                return false;
        }

        return true;
    }

    /**
     * In row 1 each call takes one step of getWalkSpeed; for example, speed 4 facing west tries
     * (-4, 0).
     */
    protected void updateMove() {
        switch (getRow()) {
            case 1: // 行走

                int dir = getDir();
                int range = getWalkSpeed();

                switch (dir) {
                    case 0: // 东

                        tryMove(range, 0);

                        break;
                    case 1: // 南

                        tryMove(0, range);

                        break;
                    case 2: // 西

                        tryMove(-range, 0);

                        break;
                    case 3: // 北

                        tryMove(0, -range);

                        break;
                }

                if (moveRequested) { // 请求移动（连续移动）
                    moveRequested = false;

                    return;
                }

                // When the walk stops, the hero glides getWalkSpeed() - 1 at angle dir * 90, so
                // facing south (dir 1) slides at 90.
                idle(); // 结束移动

                // 松开方向键后滑行一小段
                knockBack(getWalkSpeed() - 1, 1, getDir() * 90);

                break;
        }
    }

    // 攻击（5 键）：普通攻击，记下此刻的怪物作为目标
    public void onAttackKey() {
        // Rows 0 and 1 switch to row 2 and take the current monsters as targets; every other row
        // ignores the key.
        switch (getRow()) {
            case 0:
            case 1:
                setRow(2);
                refreshTargets();
                break;
        }
    }

    // 释放技能（skillId = job*15+i，由技能栏扣除魔法后传入）
    public void castSkill(int skillId) {}

    // 周期性恢复
    protected void updateCooldown() {
        super.updateCooldown();

        // cooldown counts down to 0; at 0, HP and MP regenerate and it resets to 2000 /
        // frameMillis. At 50 ms that is 40, so regeneration happens every 41 calls, the first one
        // on the very first call.
        if (cooldown > 0) {
            --cooldown;
        } else {
            addHp(stats.computeHpRegen());
            restoreMp(stats.computeMpRegen());

            cooldown = 2000 / Config.frameMillis;
        }
    }

    // 按比例计算伤害
    public final int scaleCritDamage(int level) {
        // Reading scaleInt(a, b, c) as a*c/b, as the percentage in getHpPercent shows, luck 20 and
        // level 50 give 10.
        return MathUtil.scaleInt(stats.computeLuck(), 100, level);
    }

    // 技能物体命中回调（吸血、吸魔、定身）
    public void onSkillHit(MapActor skill, Actor target, int amount, boolean crit) {
        // hpDrain and mpDrain are percentages of the damage dealt, with at least 1 restored each;
        // 10 percent of a 40-point hit restores 4. A stun is attempted even when the hero is dead.
        if (isAlive()) {
            int hpDrain = stats.getHpDrain();
            int mpDrain = stats.getMpDrain();

            if (hpDrain > 0) {
                addHp(Math.max(1, MathUtil.scaleInt(hpDrain, 100, amount)));
            }

            if (mpDrain > 0) {
                restoreMp(Math.max(1, MathUtil.scaleInt(mpDrain, 100, amount)));
            }
        }

        tryStun(target);
    }

    // 造成伤害回调（吸血、吸魔、定身）
    public void onDealtDamage(Actor target, int amount, boolean crit) {
        // Applies the same drain and stun rules as onSkillHit, here for direct damage.
        if (isAlive()) {
            int hpDrain = stats.getHpDrain();
            int mpDrain = stats.getMpDrain();

            if (hpDrain > 0) {
                addHp(Math.max(1, MathUtil.scaleInt(hpDrain, 100, amount)));
            }

            if (mpDrain > 0) {
                restoreMp(Math.max(1, MathUtil.scaleInt(mpDrain, 100, amount)));
            }
        }

        tryStun(target);
    }

    // 被伤害回调
    public void onDamaged(Actor attacker, int amount, boolean crit) {
        int bonus;

        // The reduction is a percentage with a floor of 1: a bonus of 30 turns 50 damage into 35.
        if ((bonus = stats.getDamageReduction()) > 0) {
            amount = MathUtil.max(1, MathUtil.scaleInt(100 - bonus, 100, amount));
        }

        super.onDamaged(attacker, amount, crit);
    }

    // 暂停目标
    private void tryStun(Actor target) {
        // The stun lasts 2000 / frameMillis frames, which is two seconds of game time.
        if (stats.getStunChance() > 0) {
            if (MathUtil.randomInt(100) < stats.getStunChance()) {
                target.setStun(2000 / Config.frameMillis); // 使目标暂停
            }
        }
    }

    public final int getLevel() {
        return stats.getLevel();
    }

    public final int getAttack() {
        return stats.computeAttack();
    }

    public final int getMaxHp() {
        // In a BuildingPanel scene, max HP is multiplied by 1 + level / 5 with integer division,
        // so level 12 gives three times the base.
        if (getGame() instanceof BuildingPanel) {
            int base = stats.computeMaxHp();

            return base * (1 + stats.getLevel() / 5);
        }

        return stats.computeMaxHp();
    }

    public final int getHp() {
        return stats.getHp();
    }

    public final int getMaxMp() {
        return stats.computeMaxMp();
    }

    public final int getMp() {
        return stats.getMp();
    }

    public final int getMagicAttack() {
        return stats.computeMagicAttack();
    }

    public final int getDefense() {
        return stats.computeDefense();
    }

    public final int getMagicDefense() {
        return stats.computeMagicDefense();
    }

    public final int getHitRate() {
        // The hit rate starts from a base of 100 before the stat bonus is added.
        return 100 + stats.computeHit();
    }

    public final int getDodgeRate() {
        return stats.computeEvade();
    }

    public final int getCritRate() {
        return stats.computeCrit();
    }

    public final void setHp(int amount) {
        stats.setHp(amount);
    }

    public final void setMp(int amount) {
        stats.setMp(amount);
    }

    // 恢复魔法
    public final void restoreMp(int amount) {
        addMp(amount);
    }

    // 获得经验，升级时回满并显示升级特效
    public final void addExp(int index) {
        boolean show = true;

        // While flag 0 is unset, a gain that would level up a hero already at 30 or above opens
        // SlotSelectAction instead, and the experience is not added here.
        if (!SaveManager.getFlags().isFlagSet((byte) 0)) {
            if (stats.canLevelUp(index)) {
                if (stats.getLevel() >= 30) {
                    show = false;

                    // 启动格子选择对话框
                    Config.getScreen().addChild(new SlotSelectAction(this, null, 0, index));
                }
            }
        }

        // A level-up refills HP and MP and notifies the scene.
        if (show && stats.addExp(index)) { // 升级
            setHp(getMaxHp());
            restoreMp(getMaxMp());

            getGame().onHeroRespawn(this);
        }
    }

    // 当前值相对上限的百分比
    public final int getHpPercent() {
        return MathUtil.scaleInt(getHp(), getMaxHp(), 100);
    }

    // 数值下降且比例不高于55时自动使用生命恢复
    protected final void onHpChanged(int oldValue, int newValue) {
        // Triggers only on a drop that leaves the hero alive at 55 percent or less, with stamina
        // left. Each trigger spends one stamina and heals 40 percent of max HP. The heal raises
        // HP, so any callback it causes fails the first condition and cannot retrigger.
        if (newValue < oldValue && newValue > 0 && getHpPercent() <= 55 && stats.getStamina() > 0) {
            getGame().getUnitLayer().addChild(new LifeRecoverBuff(this));
            getGame().getController().getBottomBar().addMessage("使用生命恢复", (byte) 4);
            getGame().onHpPotionUsed();
            stats.addStamina(-1);
            addHp(MathUtil.scaleInt(40, 100, getMaxHp()));
        }
    }

    // 主角倒下时留在场景里，由战斗场景处理失败或复活
    public final void onRemoved() {
    }

    /**
     * A hook called at the end of the constructor; it is empty here.
     */
    public void onInit() {}
}
