package unnamed;

// 目标槽
public final class TargetSlot {
    private Actor target;
    private int index;
    private int count;

    public TargetSlot(Actor target, int index, int count){
        this.target = target;
        this.index = index;
        this.count = count;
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

    public final void setIndex(int index){
        this.index = index;
    }
    public final void setCount(int count){
        this.count = count;
    }
}
