package unnamed;

// 目标槽
public final class TargetSlot {
    private Actor target;
    private int index;
    private int count;

    public TargetSlot(Actor attacker, int physicalPct, int magicPct){
        this.target = attacker;
        this.index = physicalPct;
        this.count = magicPct;
    }

    public final int getIndex(){
        return index;
    }
    public final int getCount(){
        return count;
    }

    public final Actor getTarget(){
        return target;
    }

    public final void setIndex(int physicalPct){
        this.index = physicalPct;
    }
    public final void setCount(int magicPct){
        this.count = magicPct;
    }
}
