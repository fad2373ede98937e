/*
 * Loads images and sprite data bundled with the application. Images are looked up by their
 * resolved path and, while caching is on, kept in a shared table so a later request for the same
 * path returns the same Image; release, clearCache and setImageCaching remove entries. Sprite
 * files are read from /res/bin/<name>.bin and parsed by SpriteData.load. A missing or unreadable
 * resource prints a line and returns null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// 资源加载（图像、精灵、关卡/地图文件路径）
public final class Resources {
    private static final String IMAGE_ROOT = "/res/"; // 相对图像名的根
    private static final String PATH_PREFIX = "/res/bin/"; // 关卡/地图/精灵文件前缀
    private static final String PATH_SUFFIX = ".bin"; // 关卡/地图/精灵文件后缀

    private static Hashtable cache = new Hashtable(); // 图像缓存
    private static boolean caching = true; // 是否缓存图像

    private Resources() {
    }

    // 完整路径：不以 '/' 开头的名字相对于 /res/
    private static String resolve(String name) {
        if (name.startsWith("/")) {
            return name;
        }
        return IMAGE_ROOT + name;
    }

    // 加载图像，找不到时返回 null
    public static Image loadImage(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        String path = resolve(name);
        // The key is the resolved path, so "a.png" and "/res/a.png" share one entry.
        Image image = (Image) cache.get(path);
        if (image != null) {
            return image;
        }
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            System.out.println("image not found: " + path);
            return null;
        }
        // With caching off the image is still returned, just not kept.
        if (caching) {
            cache.put(path, image);
        }
        return image;
    }

    // 释放缓存的图像
    public static void release(String name) {
        if (name != null) {
            // Resolving the name the same way as loadImage removes the entry that loadImage made.
            cache.remove(resolve(name));
        }
    }

    // 清空图像缓存
    public static void clearCache() {
        cache.clear();
    }

    // 设置是否缓存图像
    public static void setImageCaching(boolean on) {
        caching = on;
        if (!on) {
            cache.clear();
        }
    }

    // 加载精灵数据（不加载图像），找不到时返回 null
    public static SpriteData loadSprite(String name) {
        String path = PATH_PREFIX + name + PATH_SUFFIX;
        // The leading '/' makes this an absolute resource path, independent of the class used to
        // reach it.
        InputStream in = name.getClass().getResourceAsStream(path);
        if (in == null) {
            System.out.println("sprite not found: " + path);
            return null;
        }
        DataInputStream dis = new DataInputStream(in);
        try {
            return SpriteData.load(name, dis);
        } catch (IOException e) {
            System.out.println("bad sprite: " + path);
            return null;
        } finally {
            try {
                // The stream is closed on every path, and close errors are ignored.
                dis.close();
            } catch (IOException e) {
            }
        }
    }

    // 关卡/地图/精灵文件路径前缀
    public static String getPathPrefix() {
        return PATH_PREFIX;
    }

    // 关卡/地图/精灵文件路径后缀
    public static String getPathSuffix() {
        return PATH_SUFFIX;
    }
}
