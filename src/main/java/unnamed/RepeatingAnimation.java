/*
 * A hidden map actor that strikes its owner several times at a fixed interval on behalf of a
 * source actor. The interval is counted in update calls. Each strike shows the animation at the
 * owner's position, deals damage, and reports the hit to the source if the source is a Mage. Once
 * no strikes remain, or the owner dies or leaves the scene, the actor stops being selectable.
 */
package unnamed;

public final class RepeatingAnimation extends MapActor
{
    /**
     * The actor that receives the damage, not the actor that causes it.
     */
    private Actor owner;
    private int repeatsLeft;
    private int delayLeft;
    private int delayReset;
    
    public RepeatingAnimation(final Actor source, final Actor owner, final int repeatsLeft, final int delayLeft) {
        super(source.getGame(), (byte)30, source.getX(), source.getY(), 0);
        // The source becomes the body, and the body is passed as the attacker when damage is
        // applied.
        this.setBody(source);
        this.owner = owner;
        this.repeatsLeft = repeatsLeft;
        this.delayLeft = delayLeft;
        this.delayReset = delayLeft;
        this.setVisible(false);
    }
    
    public final Actor getOwner() {
        return this.owner;
    }
    
    public final void onDetached() {
        super.onDetached();
        if (this.getBody() instanceof Mage) {
            ((Mage)this.getBody()).removeStrike(this);
        }
    }
    
    protected final void update() {
        super.update();
        // Counts down from the delay, so a delay of 3 strikes on the 3rd, 6th and 9th update. A
        // delay of 1 or less strikes on every update.
        if (0 < --this.delayLeft) {
            return;
        }
        this.delayLeft = this.delayReset;
        --this.repeatsLeft;
        this.moveTo(0);
        this.setVisible(true);
        this.setPosition(this.owner.getPosition());
        // Damage is computed by the owner against this actor's target and applied to the owner.
        final int damage = this.owner.computeDamage(this.getTarget());
        this.owner.onDamaged(this.getBody(), damage, false);
        this.owner.setHurt(4);
        if (this.getBody() instanceof Mage) {
            ((Mage)this.getBody()).onSkillHit(this, this.owner, damage, false);
        }
        // Further strikes stop as soon as the owner is dead or detached, even if repeats remain.
        if (this.owner.getHp() <= 0 || this.owner.getParent() == null) {
            this.setSelectable(false);
        }
    }
    
    protected final void onEnd(final int row) {
        // After an animation ends, the actor hides until the next strike while repeats remain;
        // otherwise it stops being selectable.
        if (0 < this.repeatsLeft) {
            this.setVisible(false);
            return;
        }
        this.setSelectable(false);
    }
}
