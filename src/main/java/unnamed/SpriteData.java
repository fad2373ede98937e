package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

// 实体精灵（存放动画帧数据）
public final class SpriteData {
    private String[] names; // 关联图像名列表
    private short[][] partRects; // 分割子图列表
    private short[][] effects; // 帧部件数据

    private short[][] effectBounds; // 帧包围盒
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

        effects = new short[size][];
        effectBounds = new short[size][4];

        for (int i = 0; i < size; ++i) {
            int len = in.readUnsignedByte() * 5;

            effects[i] = new short[len];

            for (int j = 0; j < len;) {
                effects[i][j++] = (short) in.readUnsignedByte();
                effects[i][j++] = (short) in.readUnsignedByte();
                effects[i][j++] = (short) in.readUnsignedByte();
                effects[i][j++] = in.readShort();
                effects[i][j++] = in.readShort();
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

                bdsY = (short) (-effectBounds[frameIndex][3] - effectBounds[frameIndex][1]);
                break;

            case 2: // 水平翻转

                bdsX = -effectBounds[frameIndex][2] - effectBounds[frameIndex][0];
        }

        boolean sight = false;
        short h = bdsH;
        short w = bdsW;
        int y = bdsY + offY;
        int x = bdsX + offX;
        Rect dst = clip;

        int widthH = dst.width;
        int heightH = dst.height;

        if (w > 0 && h > 0 && widthH > 0 && heightH > 0) {
            int xH = dst.x;
            int yH = dst.y;

            int right = w + x;
            int bottom = h + y;
            int clipRight = widthH + xH;
            int clipBottom = heightH + yH;

            // 任一方向完全落在裁剪区外则不可见
            sight = !(right >= x && right <= xH
                || bottom >= y && bottom <= yH
                || clipRight >= xH && clipRight <= x
                || clipBottom >= yH && clipBottom <= y);
        }

        if (!sight) {
            return;
        }

        short[] e;

        for (int i = 0, n = (e = effects[frameIndex]).length; i < n;) {
            int dir; // 绘制方向
            int posX = e[i + 3]; // 绘制位置
            int posY = e[i + 4];

            int partIndex = e[i++]; // 图像编号

            // 跳过无效图像
            if (images[partIndex] == null) {
                i += 4;

                continue;
            }

            int offset = e[i++] << 2; // 子图区域偏移

            dir = e[i++];

            i += 2;

            // 绘制实体图像
            int x1 = partRects[partIndex][offset];
            int y1 = partRects[partIndex][offset + 1];
            int w1 = partRects[partIndex][offset + 2];
            int h1 = partRects[partIndex][offset + 3];

            int drawDir = Direction.rotate(dir, trans);

            switch (trans) {
                case 1: // 垂直翻转

                    if (dir < 4) {
                        posY = -posY - h1;
                    } else {
                        posY = -posY - w1;
                    }

                    break;

                case 2: // 水平翻转

                    if (dir < 4) {
                        posX = -posX - w1;
                    } else {
                        posX = -posX - h1;
                    }

                    break;
            }

            g.drawImageRegion(images[partIndex], x1, y1, w1, h1, drawDir, posX + offX, posY + offY, 0);
        }
    }
}
