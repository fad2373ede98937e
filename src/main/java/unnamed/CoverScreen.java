/*
 * Shows a blinking cover image and waits for a key. The first type 0 key makes the widget
 * unselectable and clears the static coverVisible flag. When the widget is detached, it adds a
 * MainMenu to the owner's foreground.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CoverScreen extends Widget {
    public CoverScreen(LoadingScreen owner, int x, int y) {
        this.owner = owner;
        setPosition(x, y);
        this.coverImage = Resources.loadImage("/res/cover_anykey.png");
        setLocked(true);
    }

    protected final void paintContent(OffsetGraphics g) {
        // blink: visible for the first half of every 8 frames
        if (Config.frameCount % 8 < 4) g.drawImage(this.coverImage, 0, 0, 3);
    }

    /**
     * Returns true for every event, so no key reaches anything behind the cover.
     */
    protected final boolean onKeyPress(int type, int keys) {
        if (type == 0) {
            setSelectable(false);
            coverVisible = false;
        }
        return true;
    }

    protected final void onDetached() {
        super.onDetached();
        this.owner.getForeground().addChild(new MainMenu(this.owner));
    }

    public static boolean coverVisible = true;
    private Image coverImage;
    private LoadingScreen owner;
}
