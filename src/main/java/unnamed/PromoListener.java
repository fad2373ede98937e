package unnamed;

// 精彩推荐界面的回调
public interface PromoListener {
    // 返回游戏
    void onBack();

    // 打开所选游戏的链接
    void onOpenLink();

    // 离开推荐界面并退出游戏
    void onExit();
}
