/*
 * Track animation that, each time a row ends, jumps to another row and flips dir between 0 and 2.
 * On alternate ends it waits 20 to 40 ticks before showing again, starting with the first end.
 */
package unnamed;

final class RandomWalker extends TrackWalker {
    private boolean reverse;

    RandomWalker(final Mage mage, final SpriteData sprite) {
        super(sprite);
    }

    public final void onEnd(final int row) {
        // The offset of 1 to 3 modulo 4 never lands on the same row among 0 to 3; row 3 plus 2
        // gives row 1.
        this.setRow((row + MathUtil.randomRange(1, 3)) % 4);
        this.setDir((this.getDir() == 0) ? 2 : 0);
        this.setDelay(this.reverse ? 0 : MathUtil.randomRange(20, 40));
        this.reverse = !this.reverse;
    }

    public final boolean isVisible() {
        return super.isVisible() && this.getDelay() <= 0;
    }
}
