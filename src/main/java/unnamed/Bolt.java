package unnamed;

public final class Bolt extends Projectile
{

  private int shotsLeft;

  public Bolt(final Actor owner, final int x, final int y, final int width, final TargetSlot target) {
    super(owner.getGame(), (byte) 13, x, y, 20);
    setDirection(owner.getDir());
    setSpeed2(16);
    setAngle(owner.getDir() * 90);
    setOwner(owner);
    setTarget(target);
    setAcceleration(-1);
    shotsLeft = 4;
    setActive(true);
    switch (owner.getDir()) {
    case 0:
    case 2:
      setHitSize(8, 1);
      break;
    case 1:
    case 3:
      setHitSize(1, 8);
      break;
    default:
    	break;
    }
    setBlocking(true);
  }

  protected final void syncPosition() {
    if (getLifetime() > 0) {
      setLifetime(getLifetime() + shotsLeft);
      shotsLeft--;
      super.syncPosition();
      setArea(new Rect(getX(), getY(), getContentWidth(), getContentHeight()));
      expire();
    }
    else {
      setSelectable(false);
    }
  }

  public final void onHit(final Actor target) {
    setSelectable(false);
    target.takeDamage(2);
    getGame().setShake(2);
  }

  public final void onExpire() {
    setSelectable(false);
  }
}
