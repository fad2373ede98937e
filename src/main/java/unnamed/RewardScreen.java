/*
 * Shows bounty zones one at a time. A top panel holds the zone's face image, gold and experience
 * rewards, recommended level and name, and a lower panel holds its description. Left and right
 * keys page through zones up to the number of bounties in the saved progress. A confirm key stores
 * the shown zone as the bounty target, marks the screen finished and pushes a message box.
 */
package unnamed;

import game.soullight.LevelTables;
import game.soullight.ZoneData;
import javax.microedition.lcdui.Image;

// 讨伐任务详情屏幕，分页显示任务说明与奖励
public final class RewardScreen extends ScrollPanel{
  private int pageIndex;
  private RichTextView descriptionView;
  private Image faceImage;
  private static final short[] panelRect={8,8,224,118},descriptionRect={8,124,224,176};
  /**
   * pageIndex is still 0 here, so zone 0's description and face image load first.
   */
  public RewardScreen(Scene scene){
    super(scene);
    setTiles(LevelTables.skillIdsE,LevelTables.spriteIdsC);
    RichTextView.setDefaultColor(4194304);
    descriptionView=new RichTextView(ZoneData.zoneDescriptions[pageIndex],descriptionRect[2]-20,descriptionRect[3]-20);
    descriptionView.setInstant(true);
    descriptionView.setPosition(10,10);
    descriptionView.setVisible(true);
    descriptionView.showLastPage();
    faceImage=Resources.loadImage("/res/face/"+ZoneData.zoneFaceIds[pageIndex]+".png");
  }
  // 显示指定页
  private void showPage(int page){
    // The text and image are reloaded only on a real page change, so repeating the same page skips
    // the image load.
    boolean isDiff=pageIndex!=page;
    pageIndex=page;
    if(isDiff){
      descriptionView.setText(ZoneData.zoneDescriptions[pageIndex]);
      descriptionView.showLastPage();
      faceImage=Resources.loadImage("/res/face/"+ZoneData.zoneFaceIds[pageIndex]+".png");
    }
  }
  // 绘制内容
  protected final void paintContent(OffsetGraphics g){
    // Each panel is drawn in its own translated coordinates, and each translate is undone before
    // the next panel.
    g.translate(descriptionRect[0],descriptionRect[1]);
    UiRenderer.drawPaneDark(g,0,0,descriptionRect[2],descriptionRect[3],0);
    g.setColor(4194304);
    descriptionView.paint(g);
    if(pageIndex>0)UiRenderer.drawArrow(g,2,0,descriptionRect[3]>>1,3,2);
    // The right arrow shows only while a next page exists under the same bound that onKeyPress
    // checks.
    if(pageIndex<Math.min(SaveManager.getProgress().getBountyCount()-1,ZoneData.zoneCount-1))UiRenderer.drawArrow(g,0,descriptionRect[2],descriptionRect[3]>>1,3,2);
    g.translate(-descriptionRect[0],-descriptionRect[1]);

    g.translate(panelRect[0],panelRect[1]);
    UiRenderer.drawPaneDark(g,0,0,panelRect[2],panelRect[3],0);
    if(faceImage!=null)g.drawImage(faceImage,4,panelRect[3]-8,36);
    UiRenderer.drawColoredText(g,"金钱奖励: "+ZoneData.zoneRewardGold[pageIndex],100,36,20);
    UiRenderer.drawColoredText(g,"奖励经验: "+ZoneData.zoneRewardExp[pageIndex],100,60,20);
    UiRenderer.drawColoredText(g,"建议等级: "+ZoneData.zoneRecommendedLevels[pageIndex],100,84,20);
    UiRenderer.drawColoredText(g,ZoneData.zoneNames[pageIndex],descriptionRect[2]>>1,8,17);
    g.translate(-panelRect[0],-panelRect[1]);
  }
  // 按键处理
  protected final boolean onKeyPress(int group,int key){
    switch(group){
    case 0:
      switch(key){
      case 4:case 8192: // 上一页
        if(pageIndex>0)showPage(pageIndex-1);
        break;
      case 8:case 32768: // 下一页
        // The last page is the lower of bountyCount-1 and zoneCount-1. With 3 bounties and 10
        // zones, pages 0 to 2 are reachable, and with 0 bounties the bound is -1, so no next page
        // opens.
        if(pageIndex<Math.min(SaveManager.getProgress().getBountyCount()-1,ZoneData.zoneCount-1))showPage(pageIndex+1);
        break;
      case 16:case 32:case 16384: // 接受讨伐任务
        // Accept marks the screen finished, records the shown zone as the bounty target and shows
        // the update message.
        markFinished();
        SaveManager.getProgress().setBountyZone(pageIndex);
        Config.getScreen().addChild(new MessageBox("讨伐任务更新",30,true));
        break;
      }
      break;
    }
    return super.onKeyPress(group,key);
  }
}
