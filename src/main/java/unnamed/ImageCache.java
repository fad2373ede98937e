/*
 * Keeps the combat hit labels and arena or stage result images in fields of one shared instance.
 * loadImages fills those fields from bundled resources, and until it runs they stay null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    public Image resistImage;
    public Image comboImage;
    /**
     * The single instance that loadImages writes into and other code reads images from.
     */
    public static final ImageCache instance = new ImageCache();
    public Image crashImage;
    public Image parryImage;
    public Image flashImage;
    public Image arenaWinImage;
    public Image arenaLostImage;
    public Image stageClearImage;
    public Image arenaStartImage;
    public Image missImage;
    /**
     * Each call reloads every image and replaces the earlier references, and what a missing file
     * yields depends on Resources.loadImage.
     */
    public static final void loadImages(){
        instance.flashImage = Resources.loadImage("/res/flash.png");
        instance.resistImage = Resources.loadImage("/res/ui/RESIST.png");
        instance.parryImage = Resources.loadImage("/res/ui/PARRY.png");
        instance.crashImage = Resources.loadImage("/res/ui/CRASH.png");
        instance.missImage = Resources.loadImage("/res/ui/MISS.png");
        instance.comboImage = Resources.loadImage("/res/ui/lianji.png");
        instance.stageClearImage = Resources.loadImage("/res/ui/stage_clear.png");
        instance.arenaLostImage = Resources.loadImage("/res/ui/arena_lost.png");
        instance.arenaStartImage = Resources.loadImage("/res/ui/arena_start.png");
        instance.arenaWinImage = Resources.loadImage("/res/ui/arena_win.png");
    }
}
