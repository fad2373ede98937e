package unnamed;

public class Mount extends Effect {
    private int cooldown;
    private int lastTick;
    public Mount(BattleScene battleScene, int level, int difficulty){
        super(battleScene, level, difficulty, 2);
        this.cooldown = 60;
        setLevel(2);
    }

    public final boolean canMove(){
        return true;
    }
    public final int getBonusExp(){
        int level = getLevel();
        return 200 + MathUtil.randomRange((level - 1) * 10, (level + 1) * 10);
    }
    public int getRandomDamage(){
        return MathUtil.randomRange(15, 20);
    }
    public int getBaseSpeed(){
        return 5;
    }
    public int getHeight(){
        return 95;
    }
    public int getHitRate(){
        return 75;
    }
    // update 中触发 onFire 的几率
    public int getSkillChance(){
        return 75;
    }

    public int getRange(){
        return 20;
    }

    protected void onFire(){
    }

    public final void update(){
        if(Config.frame - lastTick >= cooldown){
            if((MathUtil.randomInt(100) < getSkillChance())){
                lastTick = Config.frame;
                onFire();
                return;
            }
        }

        super.update();
    }

    public final void setSpeedScaled(int count){
        super.setSpeedScaled(MathUtil.minWithOne(1, count >> 1));
    }

    public final void takeDamage(int damage){
        super.takeDamage(damage >> 1);
    }
    public final void heal(int amount){
        super.heal(amount >> 1);
    }
    public final void onDeath(){
        super.onDeath();
        getGame().onUnitEvent(this);
    }

    public final int getWidth() {
        switch (getStage()) {
            case 0:
            case 1:
            case 3: {
                break;
            }
            default: {
                return super.getWidth() << 1;
            }
        }
        return super.getWidth();
    }


    public final void attack(Actor target, int damage, boolean active){
        if(getGame().isBusy()) return;
        getGame().playEffect((byte)5);
        if (getGame().isBusy()) {
            return;
        }
        super.attack(target, damage, active);
    }
    public final boolean canAct() {
        if (getStage() > 4) {
            return false;
        }
        return super.canAct();
    }
    public final boolean canUseSkill() {
        if(!getGame().isIdle()){
            return false;
        }
        if (getGame().isBusy()) {
            return false;
        }
        switch (getStage()) {
            case 0:
            case 1:
            case 3: {
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }
    public final boolean isTargetable() {
        return true;
    }
}
