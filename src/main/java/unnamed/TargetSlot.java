/*
 * Pairs an attacker with a physical percentage and a magic percentage. The attacker is fixed at
 * construction, while both percentages can be changed later.
 */
package unnamed;

// 目标槽
public final class TargetSlot {
    private Actor attacker;
    /**
     * The setters store values exactly as given, with no range check.
     */
    private int physicalPct;
    private int magicPct;

    public TargetSlot(Actor attacker, int physicalPct, int magicPct){
        this.attacker = attacker;
        this.physicalPct = physicalPct;
        this.magicPct = magicPct;
    }

    public final int getPhysicalPct(){
        return physicalPct;
    }
    public final int getMagicPct(){
        return magicPct;
    }

    public final Actor getAttacker(){
        return attacker;
    }

    public final void setPhysicalPct(int physicalPct){
        this.physicalPct = physicalPct;
    }
    public final void setMagicPct(int magicPct){
        this.magicPct = magicPct;
    }
}
