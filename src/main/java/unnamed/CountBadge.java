/*
 * Badge showing a running count that slides in from the right edge, holds for a while, then slides
 * back out. Each bump restarts the hold, and update moves it through states 0 (hidden), 1 (sliding
 * in or holding) and 2 (sliding out).
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CountBadge extends Widget {
    private int state;
    private int width;
    private Image icon;
    private int count;
    private int timer;

    public CountBadge() {
        this.icon = ImageCache.instance.comboImage;
    }

    /**
     * A bump during the hold adds to the count; any other bump, including one during the
     * slide-out, restarts the count at 1 and slides back in.
     */
    public final void bump() {
        if (this.timer > 0) {
            ++this.count;
        } else {
            this.state = 1;
            this.count = 1;
        }

        this.timer = 20;
        // Width is the icon's 42-pixel slot plus 15 per digit, so count 12 gives 72.
        this.width = String.valueOf(this.count).length() * 15 + 42;
    }

    protected final void paintContent(OffsetGraphics g) {
        if (this.state > 0) {
            g.drawImage(this.icon, 0, 0, 36);
            UiRenderer.drawNumberL(g, String.valueOf(this.count), 42, 0, 36);
        }

    }

    /**
     * Moves 16 pixels per call; the hold timer counts down only once the badge is fully in.
     */
    protected final void update() {
        switch (this.state) {
            case 0:
            default:
                break;
            case 1:
                if (this.getX() > Config.getScreenWidth() - this.width) {
                    this.setPosition(Math.max(Config.getScreenWidth() - this.width, this.getX() - 16), this.getY());
                } else if (this.timer > 0) {
                    --this.timer;
                } else {
                    this.state = 2;
                }
                break;
            case 2:
                if (this.getX() < Config.getScreenWidth()) {
                    this.setPosition(Math.min(this.getX() + 16, Config.getScreenWidth()), this.getY());
                } else {
                    this.state = 0;
                }
        }
    }
}
