/*
 * Text popup that, on each update after any delay, steps one unit sideways and upward by a
 * shrinking amount, then becomes unselectable.
 */
package unnamed;

/**
 * Floating text popup - drifts sideways and upward, then hides itself.
 */
public class AnimatedTextSprite extends Widget {
    protected String text;
    private int remainingFrames;
    protected int age;
    protected int delayTimer;
    private boolean movesLeft;

    public AnimatedTextSprite(String text, int x, int y) {
        this.text = text;
        this.setPosition(x, y);
        this.remainingFrames = 8;
        this.movesLeft = MathUtil.randomInt(2) == 0;
    }

    public final void update() {
        // The moves run while the counter goes from 8 down to -1, so there are ten of them.
        if (this.remainingFrames > -2) {
            if (this.delayTimer > 0) {
                --this.delayTimer;
            } else {
                // The vertical step goes from up 8 to 0 and then down 1, for a net rise of 35.
                this.moveBy(this.movesLeft ? -1 : 1, -this.remainingFrames);
                --this.remainingFrames;
            }

            ++this.age;
        } else {
            this.setSelectable(false);
        }
    }
}
