package unnamed;

// 方向变换（部件方向与整体翻转的合成）
public final class Direction {
    // 垂直翻转（TRANS_MIRROR_ROT180）后的方向
    private static final byte[] FLIP_V = { 1, 0, 3, 2, 6, 7, 4, 5 };
    // 水平翻转（TRANS_MIRROR）后的方向
    private static final byte[] FLIP_H = { 2, 3, 0, 1, 5, 4, 7, 6 };

    private Direction() {
    }

    // dir: 部件的 Sprite.TRANS_* (0..7)；trans: 0 不翻转，1 垂直，2 水平
    public static int rotate(int dir, int trans) {
        // dir must be 0..7 for the flip tables; any trans other than 1 or 2 returns dir unchanged.
        switch (trans) {
            case 1:
                return FLIP_V[dir];
            case 2:
                return FLIP_H[dir];
            default:
                return dir;
        }
    }
}
