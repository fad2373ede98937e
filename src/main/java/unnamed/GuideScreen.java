/*
 * Shows a paged help screen in which each page pairs a title from tabTitles with a body from
 * pageTexts, shown in one reused RichTextView. Key presses switch pages, update scrolls the body
 * while up or down is held, and paintContent draws the title, the clipped body and the arrows.
 * showPage must run before update or paintContent because both read scrollText and maxScroll, so
 * the constructor calls it for page 0.
 */
package unnamed;

import game.soullight.LevelTables;

// 游戏说明屏幕，左右键切换分页，上下键滚动正文
public final class GuideScreen extends ScrollPanel {
  /**
   * Both arrays are indexed by pageIndex, and tabTitles.length sets the last reachable page.
   */
  private static final String[] tabTitles={"游戏关于","游戏操作","属性加点","武器装备","战斗知识","任务信息","竞技场"};
  private static final String[] pageTexts={"游戏名称：|r圣光启示录-龙之力量|r发行商：星河互娱|r开发商：云帆工作室|r客服电话：|r000-00000000|r客服信箱：support@|rpublisher.example","移动:上,下,左,右键/2,8,4,6键|r攻击:中键/5键|r技能快捷:9,#,0,*键|r菜单:右软件|r小地图:7键|r骑乘:3键","  每次升级你可以获得|cFF961A2点属性点|和|cFF961A1点技能点|。在属性菜单中你可以选择分配你的属性，战士建议以|c00F6FF力量|属性为主，法师建议以|c00F6FF智力|属性为主。属性加点最高是99，当然可以通过装备或卡片来提升额外的部分。|r  在技能菜单中你可以选择分配你的技能，需要注意的是有些技能是有|cFF961A职业限定|的。需要|cFF961A转职|成相关职业后才可以学习。技能分为|c00F6FF主动技能|和|c00F6FF被动技能|，主动技能需要设置到相关快捷键上才能使用。而被动技能只要学习了就会有效果。详细请注意技能中的说明文字。","  你可以用你采集获得的|c00F6FF属性石|，来打磨装备，增加自身的属性。装备中有显示可以打磨的|cFF961A剩余次数|。另外你可以去|cFF961A铁匠|处强化你的装备。装备强化分为|cFF961A普通强化|和|cFF961A究极强化|。|cFF961A普通强化|只提升装备的基础属性，最高可以强化到10级。强化等级越高成功的概率就越低。5级以上的强化失败后会随机减少装备的强化等级。|cFF961A究极强化|不但可以直接将装备强化到10级还可以将装备的|cFF961A卡片插槽数|增加至3个，并增加5次打磨可|cFF961A打磨次数|。当你击杀怪物后可能会掉落怪物的|cFF961A灵魂卡片|。你可以将他们插在你装备的卡片插槽中来提升你的能力。其中卡片的效果分为|cFF961A武器效果|和|cFF961A防具效果|。插入不同的部位属性也不同。","  战斗中一个比较重要的因素就是你的|cFF961A护盾|，护盾值决定了你的|cFF961A物理防御|和|cFF961A魔法防御|的生效值，所以请尽量保证较高的护盾，避免被怪物连续的攻击。|r  战斗中请注意右下角的|c00F6FF红瓶|和|c00F6FF蓝瓶|的数量，每一个|c00F6FF红瓶|可以恢复你当前生命最大值的40%，|c00F6FF蓝瓶|可以恢复你当前魔法最大值的40%。如果数量剩余不多请及时到城市里的NPC处购买，再去挑战BOSS","  任务分为|cFF961A主线任务|和|cFF961A支线任务|，你可以在任务菜单中看到你现在所要进行的任务信息。|r  其中主线任务你可以在地图上看到|cFF961A黄色的叹号|，就是下一个任务地点的提示。在战斗地图中你可以通过按|cFF961A 7键|调出小地图查看你现在的位置和任务所在的位置。|r  支线任务你可以在地图上看到|cFF961A蓝色的叹号|，是可以反复接受和完成的，当你完成后可以获得相应的奖励。","  竞技场挑战是考验你能力的真正场所。不同的游戏难度下，你可以选择挑战的项目也不同。每次挑战都会记录你的|cFF961A挑战成绩|，当你的成绩满足一定的要求后，你就会获得相应的|cFF961A称号|。|r  你可以在竞技场管理员这里选择已有的称号，来提升自己的能力。"};
  private int pageIndex;
  private RichTextView scrollText;
  /**
   * scrollOffset stays between 0 and content height minus maxScroll, and maxScroll is the height
   * of the visible text window.
   */
  private int scrollOffset,maxScroll;
  // 构造函数 - 初始化滚动面板
  public GuideScreen(Scene scene){
    super(null);
    setTiles(null,LevelTables.spriteIdsC);
    showPage(0);
  }
  // 显示指定页面
  private void showPage(int page){
    pageIndex=page;
    scrollOffset=0;
    // The text window starts at y 40 in paintContent, and its height is the view height minus 72.
    maxScroll=getViewHeight()-72;
    RichTextView.setDefaultColor(0xFFFFFF);
    // The view is built once, 24 px narrower than the view to leave a 12 px margin on each side,
    // and later pages only swap its text.
    if(scrollText==null){
      scrollText=new RichTextView(pageTexts[page],getViewWidth()-24,1000);
      scrollText.showLastPage();
      scrollText.setInstant(true);
    }else{
      scrollText.setText(pageTexts[page]);
      scrollText.showLastPage();
    }
  }
  // 按键处理
  protected final boolean onKeyPress(int group,int key){
    switch(group){
    case 0:
      switch(key){
      case 4:case 8192:
        if(pageIndex>0)showPage(pageIndex-1);
        break;
      case 8:case 32768:
        if(pageIndex<tabTitles.length-1)showPage(pageIndex+1);
        break;
      }
      break;
    }
    // The key always goes on to ScrollPanel as well, whether or not the page changed.
    return super.onKeyPress(group,key);
  }
  // 更新逻辑
  protected final void update(){
    super.update();
    // The text scrolls only when it is taller than the window, moving 8 px per update. With
    // content 300 and maxScroll 200, the offset goes 0, 8, …, 96 and then clamps at 100.
    if(scrollText.getContentHeight()>maxScroll){
      if(Config.isUpHeld()){
        scrollOffset=Math.max(0,scrollOffset-8);
      }else if(Config.isDownHeld()){
        scrollOffset=Math.min(scrollText.getContentHeight()-maxScroll,scrollOffset+8);
      }
    }
  }
  // 绘制内容
  protected final void paintContent(OffsetGraphics g){
    UiRenderer.drawColoredText(g,tabTitles[pageIndex],8,8,20);
    Rect clip=g.saveClip();
    // The clip hides text scrolled above y 40 or past the window bottom, since the body is drawn
    // shifted up by scrollOffset.
    g.setClip(12,40,getWidth()-24,maxScroll);
    scrollText.paintText(g,12,40-scrollOffset);
    g.restoreClip(clip);
    // 左右翻页箭头
    if(pageIndex>0)UiRenderer.drawArrow(g,2,2,getHeight()>>1,6,2);
    if(pageIndex<tabTitles.length-1)UiRenderer.drawArrow(g,0,getWidth()-2,getHeight()>>1,10,2);
    // 滚动箭头
    if(scrollText.getContentHeight()>maxScroll){
      if(scrollOffset>0){
        UiRenderer.drawArrow(g,3,getWidth()>>1,36,33,2);
      }
      if(maxScroll+scrollOffset<scrollText.getContentHeight()){
        UiRenderer.drawArrow(g,1,getWidth()>>1,getHeight()-12,17,2);
      }
    }
  }
}
