package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    public Image resistImage;
    public Image comboImage;
    public static final ImageCache instance = new ImageCache();
    public Image crashImage;
    public Image parryImage;
    public Image flashImage;
    public Image arenaWinImage;
    public Image arenaLostImage;
    public Image stageClearImage;
    public Image arenaStartImage;
    public Image missImage;
    public static final void loadImages(){
        instance.flashImage = Images.load("/res/flash.png");
        instance.resistImage = Images.load("/res/ui/RESIST.png");
        instance.parryImage = Images.load("/res/ui/PARRY.png");
        instance.crashImage = Images.load("/res/ui/CRASH.png");
        instance.missImage = Images.load("/res/ui/MISS.png");
        instance.comboImage = Images.load("/res/ui/lianji.png");
        instance.stageClearImage = Images.load("/res/ui/stage_clear.png");
        instance.arenaLostImage = Images.load("/res/ui/arena_lost.png");
        instance.arenaStartImage = Images.load("/res/ui/arena_start.png");
        instance.arenaWinImage = Images.load("/res/ui/arena_win.png");
    }
}
