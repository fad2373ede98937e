package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class MathUtil {
    /**
     * Splits text into lines narrower than maxWidth. "|r" forces a break, and '|' followed by any
     * other letter is dropped. A trailing '|' makes charAt throw.
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        Vector lines = new Vector();
        int length = text.length();
        int lineWidth = 0;
        // 創建一個字符串緩衝區
        StringBuffer lineBuffer = new StringBuffer();
        // 遍歷文本的每個字符
        for (int i = 0; i < length; i++) {
            // 獲取當前字符
            char ch = text.charAt(i);
            // 獲取字符寬度
            int charWidth = font.charWidth(ch);

            switch (ch) {
                case '|':
                    ch = text.charAt(++i);
                    switch (ch) {
                        case 'r':
                            // 換行
                            lineWidth = 0;
                            lines.addElement(lineBuffer.toString());
                            lineBuffer = new StringBuffer();
                            break;
                    }
                    break;

                default:
                    // 計算文本寬度
                    if (lineWidth + charWidth >= maxWidth) {
                        // 換行
                        lineWidth = 0;
                        lines.addElement(lineBuffer.toString());
                        lineBuffer = new StringBuffer();
                    }
                    // 追加字符
                    lineBuffer.append(ch);
                    lineWidth += charWidth;
                    break;
            }
        }
        // 最後一行
        lines.addElement(lineBuffer.toString());

        // 轉換為字符串數組
        String[] result = new String[lines.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) lines.elementAt(i);
        }
        return result;
    }

    private MathUtil() {
    }

    /**
     * Both ends are inclusive: randomRange(3, 5) is 3 + randomInt(3), so 3 to 5.
     */
    public static final int randomRange(int min, int max) {
        return min + randomInt(max - min + 1);
    }

    /**
     * Gives 0 to |range|-1; zero returns 0 instead of dividing by zero.
     */
    public static final int randomInt(int range) {
        if (range == 0) {
            return 0;
        }
        return abs(random.nextInt() % range);
    }

    public static final int max(int a, int b) {
        if (a < b) {
            return b;
        }
        return a;
    }

    public static final int minWithOne(int a, int b) {
        if (1 < b) {
            return 1;
        }

        return b;
    }

    private static final Random random = new Random();

    private static int abs(int x) {
        return (x < 0) ? (-x) : x;
    }

    /**
     * A zero in any argument returns 0 before dividing. value * toMax must fit in int, e.g.
     * scaleInt(50, 200, 100) = 25.
     */
    public static final int scaleInt(int value, int fromMax, int toMax) {
        if (value == 0 || fromMax == 0 || toMax == 0) {
            return 0;
        }
        if (fromMax == toMax) {
            return value;
        }
        return (value * toMax) / fromMax;
    }

    private static long scaleLong(long value, long fromMax, long toMax) {
        if (value == 0 || fromMax == 0 || toMax == 0) {
            return 0;
        }
        if (fromMax == toMax) {
            return value;
        }
        return (value * toMax) / fromMax;
    }

    // 參數未使用：固定生成 24 級漸變色
    public static int[] createPalette(long c1, long c2, int steps) {
        int[] palette = new int[24];
        for (int i = 0; i < 24; i++) {
            // toMax 0 makes this always 0, so alpha is 0 in every entry.
            long a = 0 + scaleLong(i, 24, 0);
            // Channels run from (5, 105, 43) at i=0 to (73, 238, 98) at i=23.
            long r = 5 + scaleLong(i, 24, 71);
            long g = 105 + scaleLong(i, 24, 139);
            long b = 43 + scaleLong(i, 24, 58);
            palette[i] = (int) (((a & 0xFF) << 24) |
                    ((r & 0xFF) << 16) |
                    ((g & 0xFF) << 8) |
                    ((b & 0xFF)));
        }
        return palette;
    }

    /**
     * Indexed by whole degrees 0 to 90 (91 entries); sin mirrors it into the other quadrants.
     */
    private static final int[] sineTable = {
            0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 193, 213, 230, 248, 265,
            282, 299, 316, 333, 350, 367, 384, 400, 417, 433, 449, 465, 481, 496, 512, 527,
            543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749,
            761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896,
            904, 912, 920, 928, 936, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998,
            1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024
    };

    /**
     * Any int angle is folded into 0..359 first, so sin(150) = sineTable[30] = 512 and sin(-30) =
     * -512.
     */
    public static final int sin(int a) {
        a = a % 360;
        if (a < 0) {
            a += 360;
        }
        if (a <= 90) {
            return sineTable[a];
        } else if (a <= 180) {
            return sineTable[180 - a];
        } else if (a <= 270) {
            return -sineTable[a - 180];
        } else {
            return -sineTable[360 - a];
        }
    }

    public static final int cos(int a) {
        return sin(a + 90);
    }

    private static short[] tanTable = { 17, 35, 53, 71, 89, 107, 125, 143, 162, 180, 199, 217, 236, 255, 274, 293, 313,
            332, 352, 372, 393, 413, 434, 455, 477, 499, 521,
            544, 567, 591, 615, 639, 664, 690, 717, 743, 771, 800, 829, 859, 890, 922, 954, 988, 1024 };

    /**
     * Returns degrees 0..359, counted from +x toward +y; equal points give 0. For example, (0,0)
     * to (2,1) gives slopeIndex(1, 2) = 26.
     */
    public static final int angleBetween(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (dx >= 0 && dy > 0) {
            if (dx < dy) {
                return 90 - slopeIndex(dx, dy);
            } else if (dx > dy) {
                return slopeIndex(dy, dx);
            } else if (dx == dy) {
                return 45;
            } else {
                return 90;
            }
        } else if (dx < 0 && dy >= 0) {
            if (abs(dx) < dy) {
                return 90 + slopeIndex(dx, dy);
            } else if (abs(dx) > dy) {
                return 180 - slopeIndex(dy, dx);
            } else if (abs(dx) == dy) {
                return 135;
            } else {
                return 180;
            }
        } else if (dx <= 0 && dy < 0) {
            if (abs(dx) < abs(dy)) {
                return 270 - slopeIndex(dx, dy);
            } else if (abs(dx) > abs(dy)) {
                return 180 + slopeIndex(dy, dx);
            } else if (abs(dx) == abs(dy)) {
                return 225;
            } else {
                return 270;
            }
        } else if (dx > 0 && dy < 0) {
            if (dx < abs(dy)) {
                return 270 + slopeIndex(dx, dy);
            } else if (dx > abs(dy)) {
                return 360 - slopeIndex(dy, dx);
            } else {
                return 315;
            }
        }
        return 0;
    }

    /**
     * Callers pass the smaller-magnitude component as a, so b is non-zero and the scaled ratio
     * stays below 1024.
     */
    private static final int slopeIndex(int a, int b) {
        int y = (abs(a) << 10) / abs(b);
        for (int i = 0; i < tanTable.length; i++) {
            if (y <= tanTable[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Floor of the Euclidean distance by bitwise integer square root; (0,0) to (3,4) gives 5.
     */
    public static final long distance(int sx, int sy, int tx, int ty) {
        int dx = tx - sx;
        int dy = ty - sy;
        // The sum is formed in int before widening, so it must fit in int.
        long rem = dx * dx + dy * dy;
        long bit = 0x4000000000000000L;
        long root = 0;
        for (int i = 0; i < 64 >> 1; i++) {
            if (rem >= root + bit) {
                rem -= root + bit;
                root >>= 1;
                root += bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }

}
