package unnamed;

/**
 * Invisible emitter that damages one target at a fixed interval until its count runs out
 * or the target dies or leaves the scene.
 */
public final class TimedEmitter extends MapActor {
  private Actor victim;
  private int remaining;
  private int interval;
  private int intervalReset;

  public TimedEmitter(Actor source, Actor target, int duration, int interval) {
    super(source.getGame(), (byte) 31, source.getX(), source.getY(), 0);
    this.setBody(source);
    this.victim = target;
    this.remaining = duration;
    this.interval = interval;
    this.intervalReset = interval;
  }

  public final void paint(OffsetGraphics g) {
    // draws nothing
  }

  protected final void update() {
    // Marks itself unselectable once the count is spent or the victim has died, and does nothing
    // further.
    if (this.remaining <= 0 || this.victim.getHp() <= 0) {
      this.setSelectable(false);
      return;
    }

    this.interval--;
    // The first pulse comes a full interval after creation. Duration 5 and interval 10 give 5
    // hits, 10 updates apart.
    if (this.interval <= 0) {
      this.interval = this.intervalReset;
      this.remaining--;
      // Moves onto the victim so each pulse happens at the victim's current position.
      this.setPosition(this.victim.getPosition());
      int damage = this.victim.computeDamage(this.getTarget());
      this.victim.onDamaged(this.getBody(), damage, false);
      if (this.getBody() instanceof Mage) {
        ((Mage) this.getBody()).onSkillHit(this, this.victim, damage, false);
      }
      // Also ends when the victim has left the scene, which is detected as a null parent.
      if (this.victim.getHp() <= 0 || this.victim.getParent() == null) {
        this.setSelectable(false);
      }
    }
  }
}
