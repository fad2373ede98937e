/*
 * A battle unit built on Effect. It has fixed AI odds, a skill hook on a 60-frame cooldown, and
 * halved hurt, stun and launch amounts. Whether it thinks, dodges or can be interrupted depends on
 * its current row. Damage and thinking are held off while the game has something pending, and
 * removal is reported to the game.
 */
package unnamed;

public class Mount extends Effect {
    private int cooldown;
    private int lastTick;
    public Mount(BattleScene battleScene, int kind, int level){
        super(battleScene, kind, level, 2);
        this.cooldown = 60;
        setWalkSpeed(2);
    }

    public final boolean canMove(){
        return true;
    }
    public final int getDropAmount(){
        int level = getLevel();
        // The bonus range is built from the level. At level 3 it runs from 20 to 40, giving about
        // 220 to 240; at level 1 it runs from 0 to 20.
        return 200 + MathUtil.randomRange((level - 1) * 10, (level + 1) * 10);
    }
    public int getThinkDelay(){
        return MathUtil.randomRange(15, 20);
    }
    public int getIdleChance(){
        return 5;
    }
    public int getChaseChance(){
        return 95;
    }
    public int getAttackChance(){
        return 75;
    }
    // update 中触发 onFire 的几率
    public int getSkillChance(){
        return 75;
    }

    public int getAttackInterval(){
        return 20;
    }

    protected void onFire(){
    }

    public final void startAttack(){
        // lastTick starts at 0, so the first skill becomes possible once frameCount reaches 60. A
        // failed roll leaves lastTick unchanged, so the roll is tried again on the next call.
        if(Config.frameCount - lastTick >= cooldown){
            if((MathUtil.randomInt(100) < getSkillChance())){
                lastTick = Config.frameCount;
                // onFire is empty here and protected, so subclasses supply the skill. A successful
                // roll replaces the normal attack for that call.
                onFire();
                return;
            }
        }

        super.startAttack();
    }

    public final void setHurt(int power){
        // The power is halved with an arithmetic shift before the base class applies it, so 7
        // becomes 3 and 1 becomes 0. The result then passes through MathUtil.minWithOne together
        // with 1.
        super.setHurt(MathUtil.minWithOne(1, power >> 1));
    }

    public final void setStun(int ticks){
        // Stun ticks are halved the same way, so 5 becomes 2.
        super.setStun(ticks >> 1);
    }
    public final void launchToHeight(int amount){
        super.launchToHeight(amount >> 1);
    }
    public final void onRemoved(){
        super.onRemoved();
        // The base removal runs first, and only then is the game told about this unit.
        getGame().onUnitEvent(this);
    }

    public final int getDodgeRate() {
        // Rows 0, 1 and 3 use the base dodge rate. Every other row doubles it, so a base rate of
        // 10 becomes 20.
        switch (getRow()) {
            case 0:
            case 1:
            case 3: {
                break;
            }
            default: {
                return super.getDodgeRate() << 1;
            }
        }
        return super.getDodgeRate();
    }


    public final void onDamaged(Actor attacker, int damage, boolean crit){
        // Damage is dropped if an event is already pending. Otherwise event check 5 runs first,
        // and if that queues something, this hit is dropped too.
        if(getGame().hasPending()) return;
        getGame().checkEvents((byte)5);
        if (getGame().hasPending()) {
            return;
        }
        super.onDamaged(attacker, damage, crit);
    }
    public final boolean isInterruptible() {
        // Rows 5 and up can never be interrupted. Lower rows defer to the base class.
        if (getRow() > 4) {
            return false;
        }
        return super.isInterruptible();
    }
    public final boolean canThink() {
        // Thinking needs all three of these: an idle game, nothing pending, and a row of 0, 1 or
        // 3.
        if(!getGame().isIdle()){
            return false;
        }
        if (getGame().hasPending()) {
            return false;
        }
        switch (getRow()) {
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
