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
    public static final PlayerUnit create(GameContext game) {
        switch (DataManager.getDeck().getJob()) {
            case 0:

                return new SwordHero(game);
            case 1:

                return new Mage(game);
            default:

                return new PlayerUnit(game);
        }
    }

    private Hero stats;

    private Vector items = new Vector();

    private int cooldown; // 周期恢复计数器
    private boolean moveRequested;

    private Vector effects = new Vector(); // 开关效果列表
    private SpriteData sprites; // 指示箭头精灵
    private int nextMoveTick; // 下次移动帧序号

    public PlayerUnit(GameContext game) {
        super(game, DataManager.getDeck().getMainEffect());

        effects = new Vector();

        stats = DataManager.getDeck();

        setContentSize(12, 6);

        if (game.isBossBattle()) {
            sprites = Images.loadSpriteSet("jiantou"); // 引用特殊图像
            sprites.loadImages(); // 加载图像
        }

        onInit();
    }

    // 刷新（初始化）
    public final void refresh() {
        nextMoveTick = Director.frameTick + 10000 / Director.fps;

        setBaseSpeed(getBaseSpeedValue());
        heal(stats.getMaxHp());

        setState(0);

        refreshStats(); // 刷新属性
    }

    public final Box getBounds() {
        return new Box(getX(), getY(), 12, 6);
    }

    // 获取特效精灵
    public final SpriteData getSpriteSet() {
        return DataManager.getDeck().getMainEffect();
    }

    // 绘制
    public final void paintOverlay(Graphics2 g) {
        // 移动冷却期间隔帧绘制
        if (!GameContext.isPaused()
            && (Director.frameTick >= nextMoveTick || Director.frameTick % 2 == 0)) {

            // 绘制精灵
            super.paintOverlay(g);
        }

        if (getGame().isBossBattle()) { // 战术箭头
            int offX = 0; // 偏移参数
            int offY = 0;

            boolean active = false;

            if (getGame().getSelected() != null) {
                BaseSprite t;

                offX = (t = getGame().getSelected()).getX();
                offY = t.getY();

                active = true;
            } else {
                switch (DataManager.getProgress().getFlags()) {
                    case -1:

                        offX = 256;
                        offY = 494;

                        active = true;

                        break;
                }
            }

            if (active) {
                int dist;

                int draw = (dist = (int) Rand.distance(getX(), getY(), offX, offY)) >> 1;

                if (draw <= 24) {
                    return;
                }

                if (draw >= 80) {
                    draw = 80;
                }

                int angle = Rand.angleBetween(getX(), getY(), offX, offY);

                // 转换坐标
                offX = (draw * Rand.cos(angle)) >> 10;
                offY = (draw * Rand.sin(angle)) >> 10;

                // 绘制指示箭头
                int frame = (angle + 5) / 10;

                frame %= 36;

                sprites.drawFrame(g, frame, 0, offX, offY - 20);
            }
        }
    }

    // 获取移动范围
    public final int getRange() {
        if (GameContext.isPaused()) { // 战斗暂停
            return 8;
        }

        return super.getRange() + stats.getBonusSpeed();
    }

    // 移动条件
    public final boolean canPass() {
        if (Director.frameTick < nextMoveTick) {
            return false;
        }

        if (!GameContext.isPaused()) {
            return true;
        }

        return false;
    }

    // 是否空闲
    public final boolean isIdle() {
        switch (getState()) {
            case 0:
            case 1:
                return true;
            default:

                return false;
        }
    }

    // 获取物品列表
    public final Vector getItems() {
        return items;
    }

    // 刷新物品
    public final void refreshItems() {
        items.removeAllElements();

        Vector src = getGame().getMonsters();

        for (int i = 0; i < src.size(); ++i) {
            items.addElement(src.elementAt(i));
        }
    }

    // 获取属性
    public final Hero getStats() {
        return stats;
    }

    // 检测效果列表
    public final boolean hasEffect(int type) {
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
    public final void attack(Item tile, Box area) {
        int attackNum = 1;

        int chance;

        if ((chance = stats.getExtraAttack()) > 0) {
            if (Rand.randomInt(100) < chance) {
                attackNum = 2;
            }
        }

        for (; attackNum > 0; --attackNum) {
            getGame().handleHeroAction(tile, area);
        }
    }

    // 移动时调整相机（回调）
    protected final void onMove(int srcIndex, int dstIndex, int srcLayer, int dstLayer) {
        super.onMove(srcIndex, dstIndex, srcLayer, dstLayer);

        getGame().setCamera(srcLayer, dstLayer); // 调整相机
    }

    public final boolean canAttack() {
        if (GameContext.isPaused()) {
            return false;
        }

        return super.canAttack();
    }

    // 监听键触
    public final void handleInput() {
        if (getGame().canOpenMenu() && !Director.getInstance().isFrozen()) {
            if (Director.isUp()) {
                if (getGame().canWait()) { // 跳过等待
                    waitTurn();
                }
            } else {
                if (Director.isLeft()) {
                    requestMove(0);
                }

                if (Director.isRight()) {
                    requestMove(1);
                }

                if (Director.isDown()) {
                    requestMove(2);
                }

                if (Director.isFire()) {
                    requestMove(3);
                }
            }
        }

        super.handleInput();
    }

    public final void useItem(int index) {
        boolean show = true;

        if (!DataManager.getStatus().isLocked((byte) 0)) {
            if (stats.hasMember(index)) {
                if (stats.getLevelValue() >= 30) {
                    show = false;

                    // 启动格子选择对话框
                    Director.getInstance().showMessage(new SlotSelectAction(this, null, 0, index));
                }
            }
        }

        if (show && stats.isUnlocked(index)) { // 使用物品
            setBaseSpeed(getBaseSpeedValue());
            heal(stats.getMaxHp());

            getGame().removeUnit(this);
        }
    }

    protected void onUpdate(int delta) {
        super.onUpdate(delta);
    }

    public final boolean isReady() {
        switch (getState()) {
            case 0:
            case 1:
                return true;
        }

        return false;
    }

    // 移动请求
    public final void requestMove(int dir) {
        if (!isReady()) {
            return;
        }

        // 标记为请求移动
        moveRequested = true;

        if (getFacing() != dir) { // 更改朝向
            setFacing(dir);

            return;
        }

        if (getState() == 0) { // 开始行走
            setState(1);
        }
    }

    // 检测行动条件
    protected final boolean canAct() {
        if (!getGame().canOpenMenu()) { // 菜单是否开启
            return false;
        }

        switch (getState()) {
            case 3:
            case 4:

                return false;
        }

        return true;
    }

    protected void updateMove() {
        switch (getState()) {
            case 1: // 行走

                int dir = getFacing();
                int range = getRange();

                switch (dir) {
                    case 0: // 东

                        moveBy(range, 0);

                        break;
                    case 1: // 南

                        moveBy(0, range);

                        break;
                    case 2: // 西

                        moveBy(-range, 0);

                        break;
                    case 3: // 北

                        moveBy(0, -range);

                        break;
                }

                if (moveRequested) { // 请求移动（连续移动）
                    moveRequested = false;

                    // 切换帧序号带过渡
                    setAnimFrame(Math.min(4, getRange() + 1));

                    return;
                }

                finishMove(); // 结束移动

                // 启动移动过渡
                startMove(getRange() - 1, 1, getFacing() * 90);

                break;
        }
    }

    public void waitTurn() {
        setState(2);
    }

    public void onStart(int elapsed) {}

    // 周期性恢复
    protected final void updateCooldown() {
        super.updateCooldown();

        if (cooldown > 0) {
            --cooldown;
        } else {
            setBaseSpeed(stats.getBaseSpeedValue());
            heal(stats.getEndurance());

            cooldown = 2000 / Director.fps;
        }
    }

    // 按比例计算伤害
    public final int rollDamage(int level) {
        return Rand.scaleInt(stats.getRandomDamage(), 100, level);
    }

    // 被攻击回调
    public void onAttacked(Skill skill, Actor target, int amount, boolean crit) {
        if (stats.getLuckBonus() > 0) {
            int aBonus = stats.getAttackBonus();
            int dBonus = stats.getDefenseBonus();

            if (aBonus > 0) {
                setBaseSpeed(Math.max(1, Rand.scaleInt(aBonus, 100, amount)));
            }

            if (dBonus > 0) {
                heal(Math.max(1, Rand.scaleInt(dBonus, 100, amount)));
            }
        }

        applyStun(target);
    }

    // 防御回调
    public void onDefended(Actor owner, int amount, boolean crit) {
        if (stats.getLuckBonus() > 0) {
            int aBonus = stats.getAttackBonus();
            int dBonus = stats.getDefenseBonus();

            if (aBonus > 0) {
                setBaseSpeed(Math.max(1, Rand.scaleInt(aBonus, 100, amount)));
            }

            if (dBonus > 0) {
                heal(Math.max(1, Rand.scaleInt(dBonus, 100, amount)));
            }
        }

        applyStun(owner);
    }

    // 被伤害回调
    public void onDamaged(Actor owner, int amount, boolean crit) {
        int bonus;

        if ((bonus = stats.getDodgeBonus()) > 0) {
            amount = Rand.max(1, Rand.scaleInt(100 - bonus, 100, amount));
        }

        super.onDamaged(owner, amount, crit);
    }

    // 暂停目标
    private void applyStun(Actor target) {
        if (stats.getGoldBonus() > 0) {
            if (Rand.randomInt(100) < stats.getGoldBonus()) {
                target.setStunned(2000 / Director.fps); // 使目标暂停
            }
        }
    }

    public final int getHpRatio() {
        return stats.getLevelValue();
    }

    public final int getAttack() {
        return stats.getAttackValue();
    }

    public final int getBaseSpeedValue() {
        if (getGame() instanceof ArenaContext) {
            int base = stats.getBaseSpeed();

            return base * (1 + stats.getLevelValue() / 5);
        }

        return stats.getBaseSpeed();
    }

    public final int getDefense() {
        return stats.getLuckBonus();
    }

    public final int getMaxHp() {
        return stats.getMaxHp();
    }

    public final int getHp() {
        return stats.getHp();
    }

    public final int getGold() {
        return stats.getGoldValue();
    }

    public final int getLuck() {
        return stats.getLuckValue();
    }

    public final int getAgility() {
        return 100 + stats.getAgilityValue();
    }

    public final int getCritRate() {
        return stats.getCritValue();
    }

    public final int getDodge() {
        return stats.getDodgeValue();
    }

    public final int getEvade() {
        return stats.getEvadeValue();
    }

    public final int getSkill() {
        return stats.getSkillValue();
    }

    public final int getExpGain() {
        return stats.getExpValue();
    }

    public final int getCount() {
        return stats.getCountValue();
    }

    public final int getTurnCount() {
        return stats.getTurnCountValue();
    }

    public final int getSpeedBonus() {
        return stats.getSpeedBonusValue();
    }

    public final int getMoveRange() {
        return stats.getMoveRangeValue();
    }

    public final void setAgility(int agility) {
        stats.setAgility(agility);
    }

    public final void setHp(int amount) {
        stats.setHp(amount);
    }

    public final void setMp(int amount) {
        stats.setMp(amount);
    }

    public final void heal(int amount) {
        setHp(Math.min(stats.getMaxHp(), stats.getHp() + amount));
    }

    // 当前值相对上限的百分比
    public final int getHpPercent() {
        return Rand.scaleInt(stats.getLuckBonus(), getBaseSpeedValue(), 100);
    }

    // 数值下降且比例不高于55时自动使用生命恢复
    protected final void onHpChanged(int oldValue, int newValue) {
        if (newValue < oldValue && getHpPercent() <= 55 && stats.getPotionCount() > 0) {
            getGame().getEffectLayer().add(new LifeRecoverBuff(this));
            getGame().getHud().getMessageBar().show("使用生命恢复", (byte) 4);
            getGame().refreshHud();
            setBaseSpeed(Rand.scaleInt(40, 100, getBaseSpeedValue()));
            stats.addPotions(-1);
        }
    }

    public void onInit() {}
}
