/*
 * Projectile launched along its owner's facing, with a speed boost that shrinks by one on each
 * sync; it stops being selectable when its velocity is no longer positive, when it hits, or when
 * it expires.
 */
package unnamed;

public final class Bolt extends Projectile
{

  private int speedBoost;

  public Bolt(final Actor owner, final int x, final int y, final int width, final TargetSlot target) {
    super(owner.getGame(), (byte) 13, x, y, 20);
    setDir(owner.getDir());
    setVelocity(16);
    setAngle(owner.getDir() * 90);
    setBody(owner);
    setTarget(target);
    setAcceleration(-1);
    speedBoost = 4;
    setLooping(true);
    switch (owner.getDir()) {
    case 0:
    case 2:
      // Facings 0 and 2 get a wide, flat 8x1 content box, and facings 1 and 3 a tall 1x8 one,
      // matching an angle of facing times 90.
      setContentSize(8, 1);
      break;
    case 1:
    case 3:
      setContentSize(1, 8);
      break;
    default:
    	break;
    }
    enableShadow(true);
  }

  protected final void syncPosition() {
    if (getVelocity() > 0) {
      // The amounts added run 4, 3, 2, 1, 0, -1 and so on, so this step alone lifts a start speed
      // of 16 to a peak of 26 and then pulls it back down.
      setVelocity(getVelocity() + speedBoost);
      speedBoost--;
      super.syncPosition();
      // The hit area is rebuilt after every move so that trigger() tests the current position.
      setArea(new Rect(getX(), getY(), getContentWidth(), getContentHeight()));
      trigger();
    }
    else {
      setSelectable(false);
    }
  }

  public final void onHit(final Actor target) {
    setSelectable(false);
    target.setHurt(2);
    getGame().setShake(2);
  }

  public final void onExpire() {
    setSelectable(false);
  }
}
