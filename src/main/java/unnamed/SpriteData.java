/*
 * Holds one sprite's animation data read from a binary stream. This covers named images with their
 * sub-image rectangles, frames built from placed sub-images with a bounding box, and per-animation
 * tables of boxes and frame triples. Images are loaded and released by name through Resources,
 * separately from parsing. Parts whose image is still null are skipped, so nothing shows before
 * loadImages has run. drawFrame culls a frame against the current clip using its bounds, then
 * draws each part with an optional vertical or horizontal flip.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

// 实体精灵（存放动画帧数据）
public final class SpriteData {
    private String[] names; // 关联图像名列表
    /**
     * For each image, flat groups of four shorts (x, y, width, height) as read by drawFrame; the
     * group for part index p starts at p*4.
     */
    private short[][] partRects; // 分割子图列表
    /**
     * For each frame, flat groups of five values: image index, part index, transform, x and y.
     */
    private short[][] frameParts; // 帧部件数据

    /**
     * For each frame, bounds x, y, width and height, used to cull the whole frame before drawing.
     */
    private short[][] effectBounds; // 帧包围盒
    /**
     * For each animation, flat triples read through getFrameValue and getFrameCount; the first
     * entry of each triple is stored from an unsigned byte and the last from a signed byte.
     */
    public short[][] frameInfo; // 帧描述数据
    public short[][] boxes; // 矩形数据

    private Image[] images; // 关联图像列表

    // 工厂方法
    public static SpriteData load(String url, DataInputStream in)
    throws IOException {
        return new SpriteData(url, in);
    }

    private SpriteData(String url, DataInputStream in)
    throws IOException {
        // Every count in the stream is one unsigned byte, so each table holds at most 255 entries;
        // the rectangle count is multiplied by 4 to give the number of shorts.
        int size = in.readUnsignedByte();

        names = new String[size];
        images = new Image[size];
        partRects = new short[size][];

        for (int i = 0; i < size; ++i) {
            names[i] = in.readUTF();

            int len = in.readUnsignedByte() << 2;

            partRects[i] = new short[len];

            for (int j = 0; j < len;) {
                partRects[i][j++] = in.readShort();
                partRects[i][j++] = in.readShort();
                partRects[i][j++] = in.readShort();
                partRects[i][j++] = in.readShort();
            }
        }

        size = in.readUnsignedByte();

        frameParts = new short[size][];
        effectBounds = new short[size][4];

        for (int i = 0; i < size; ++i) {
            int len = in.readUnsignedByte() * 5;

            frameParts[i] = new short[len];

            for (int j = 0; j < len;) {
                frameParts[i][j++] = (short) in.readUnsignedByte();
                frameParts[i][j++] = (short) in.readUnsignedByte();
                frameParts[i][j++] = (short) in.readUnsignedByte();
                frameParts[i][j++] = in.readShort();
                frameParts[i][j++] = in.readShort();
            }

            effectBounds[i][0] = in.readShort();
            effectBounds[i][1] = in.readShort();
            effectBounds[i][2] = in.readShort();
            effectBounds[i][3] = in.readShort();
        }

        size = in.readUnsignedByte();

        frameInfo = new short[size][];
        boxes = new short[size][];

        for (int i = 0; i < size; ++i) {
            int len = in.readUnsignedByte() << 2;

            boxes[i] = new short[len];

            for (int j = 0; j < len;) {
                boxes[i][j++] = in.readShort();
                boxes[i][j++] = in.readShort();
                boxes[i][j++] = in.readShort();
                boxes[i][j++] = in.readShort();
            }

            len = in.readUnsignedByte() * 3;

            frameInfo[i] = new short[len];

            for (int j = 0; j < len;) {
                frameInfo[i][j++] = (short) in.readUnsignedByte();
                frameInfo[i][j++] = in.readShort();
                frameInfo[i][j++] = (short) in.readByte();
            }
        }
    }

    // 加载图像
    public final void loadImages() {
        for (int i = 0; i < images.length; ++i) {
            images[i] = Resources.loadImage(names[i]);
        }
    }

    // 释放图像
    public final void releaseImages() {
        for (int i = 0; i < images.length; ++i) {
            Resources.release(names[i]);
        }
    }

    // 获取帧部件数据
    public final int getFrameValue(int index, int partIndex, int offset) {
        return frameInfo[index][partIndex * 3 + offset];
    }

    // 获取帧部件数量
    public final int getFrameCount(int index) {
        return frameInfo[index].length / 3;
    }

    // 绘制帧
    public final void drawFrame(OffsetGraphics g, int frameIndex, int trans, int offX, int offY) {
        Rect clip = g.saveClip();

        int bdsX = effectBounds[frameIndex][0];
        short bdsY = effectBounds[frameIndex][1];
        short bdsW = effectBounds[frameIndex][2];
        short bdsH = effectBounds[frameIndex][3];

        switch (trans) {
            case 1: // 垂直翻转

                // A vertical flip mirrors the box about y = 0, so top y and height h become -(y +
                // h); for example, y = -30 and h = 40 gives -10.
                bdsY = (short) (-effectBounds[frameIndex][3] - effectBounds[frameIndex][1]);
                break;

            case 2: // 水平翻转

                // A horizontal flip does the same on x: x = 2 with w = 8 becomes -10.
                bdsX = -effectBounds[frameIndex][2] - effectBounds[frameIndex][0];
        }

        boolean visible = false;
        short h = bdsH;
        short w = bdsW;
        int y = bdsY + offY;
        int x = bdsX + offX;

        int clipW = clip.width;
        int clipH = clip.height;

        // The frame is culled when its width, its height or the clip size is not positive. It is
        // also culled when the box ends at or before the clip's left or top edge, or the clip ends
        // at or before the box's left or top. Touching edges count as outside.
        if (w > 0 && h > 0 && clipW > 0 && clipH > 0) {
            int clipX = clip.x;
            int clipY = clip.y;

            int right = w + x;
            int bottom = h + y;
            int clipRight = clipW + clipX;
            int clipBottom = clipH + clipY;

            // 任一方向完全落在裁剪区外则不可见
            visible = !(right >= x && right <= clipX
                || bottom >= y && bottom <= clipY
                || clipRight >= clipX && clipRight <= x
                || clipBottom >= clipY && clipBottom <= y);
        }

        if (!visible) {
            return;
        }

        short[] e;

        for (int i = 0, n = (e = frameParts[frameIndex]).length; i < n;) {
            int dir; // 绘制方向
            int posX = e[i + 3]; // 绘制位置
            int posY = e[i + 4];

            // Reading the image index first lets a null image skip the remaining four fields with
            // i += 4.
            int imageIndex = e[i++]; // 图像编号

            // 跳过无效图像
            if (images[imageIndex] == null) {
                i += 4;

                continue;
            }

            int offset = e[i++] << 2; // 子图区域偏移

            dir = e[i++];

            // Skips x and y, which were already read ahead into posX and posY.
            i += 2;

            // 绘制实体图像
            int srcX = partRects[imageIndex][offset];
            int srcY = partRects[imageIndex][offset + 1];
            int srcW = partRects[imageIndex][offset + 2];
            int srcH = partRects[imageIndex][offset + 3];

            // The part's own transform is combined with the frame-wide flip through
            // Direction.rotate.
            int drawDir = Direction.rotate(dir, trans);

            switch (trans) {
                case 1: // 垂直翻转

                    // For transforms 4 and above the drawn height is srcW, so that value is used
                    // in the mirror; for example, a part at y = 5 with height 10 lands at -15.
                    if (dir < 4) {
                        posY = -posY - srcH;
                    } else {
                        posY = -posY - srcW;
                    }

                    break;

                case 2: // 水平翻转

                    if (dir < 4) {
                        posX = -posX - srcW;
                    } else {
                        posX = -posX - srcH;
                    }

                    break;
            }

            g.drawImageRegion(images[imageIndex], srcX, srcY, srcW, srcH, drawDir, posX + offX, posY + offY, 0);
        }
    }
}
