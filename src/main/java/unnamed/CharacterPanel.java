/*
 * Dialogue box with a portrait that slides up from below the screen, pages through an NPC's text,
 * and records when the player confirms the last page. setFace loads the text, portrait and name
 * for an NPC id and reuses the text view and the blinking hint between calls. The slide is driven
 * by the base panel through onActive and onBlocked, while isReady and canAdvance report whether
 * the box has fully risen or fully left. Key presses are handled only in state 1, and each one
 * completes the page, turns the page, or ends the dialogue.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class CharacterPanel extends ScrollPanel
{

  /**
   * Indexed directly by npcId in setFace, so an id past the last entry throws.
   */
  private static final String[] NAMES = {
      "瓦尔茨",
      "罗贝尔",
      "艾因斯",
      "巴布",
      "德恩",
      "沙拉雅",
      "艾美",
      "穆勒",
      "米迪亚",
      "莎露露",
      "西莉雅",
      "古雷",
      "研究员",
      "罗布迪亚",
      "维斯特",
      "伊蒂雅",
      "安格尔斯",
      "威鲁伽尔",
      "火麒麟",
      "阿希亚",
      "泽贝鲁",
      "沃尔克",
      "格雷耐德",
      "瓦尔伯尼",
      "水晶守卫者", 
      "???" };

  private RichTextView textView;
  private Image faceImage;
  private String faceName;
  private boolean dismissed;
  private boolean confirmed;
  private TrackWalker hint;

  public CharacterPanel(Scene scene, int npcId) {
    // Picks one of the NPC's stored lines at random, using MathUtil.randomInt(2) as the index into
    // that NPC's dialogue row.
    this(scene, npcId, game.soullight.NpcData.npcDialogues[npcId][MathUtil
                                      .randomInt(2)]);
  }

  public CharacterPanel(Scene scene, int npcId, String text) {
    super(scene);
    setSize(Config.getScreenWidth(), 80);
    // Starts just below the bottom edge and stays hidden until onActive slides it up.
    setPosition(0, Config.getScreenHeight());
    setFace(npcId, text);
  }

  public final void markDismissed(boolean dismiss) {
    dismissed = true;
  }

  public final void setFace(int npcId, String text) {
    confirmed = false;
    RichTextView.setDefaultColor(16777215);
    if (textView == null) {
      textView = new RichTextView(text, getWidth() - 24, 60);
      textView.setPosition(6, 6);
      textView.setVisible(true);
    }
    else {
      textView.setText(text);
    }
    // The hint sprite is loaded once and then only repositioned, so later setFace calls don't
    // reload it.
    if (hint == null) {
      hint = new TrackWalker(Resources.loadSprite("zzjj"));
      hint.getSprite().loadImages();
      hint.setVisible(true);
    }
    hint.setPosition(getWidth() - 12, 68);
    faceImage = Resources.loadImage(new StringBuffer().append("/res/face/").append(
        npcId).append(".png").toString());
    faceName = NAMES[npcId];
  }

  protected final boolean isReady() {
    // Fully risen means the top sits 80 pixels above the bottom, the panel's own height.
    if (getY() <= Config.getScreenHeight() - 80) {
      return true;
    }
    return false;
  }

  protected final boolean canAdvance() {
    if (getY() >= Config.getScreenHeight()) {
      return true;
    }
    return false;
  }

  /**
   * Rises 20 pixels per call, clamped at the risen position; on a 320-pixel screen it goes 320,
   * 300, 280, 260, 240 and then stays at 240.
   */
  protected final void onActive() {
    setPosition(getX(), Math.max(getY() - 20, Config.getScreenHeight() - 80));
  }

  protected final void onBlocked() {
    // The reverse slide, 20 pixels down per call, stopping at the screen bottom, which canAdvance
    // treats as done.
    setPosition(getX(), Math.min(getY() + 20, Config.getScreenHeight()));
  }

  protected final void update() {
    switch (getState()) {
    case 1:
      textView.tick();
      break;

    default:
      super.update();
      break;
    }
  }

  protected final void paintBackground(OffsetGraphics g) {
    UiRenderer.drawPaneMid(g, 0, 0, getWidth(), getHeight(), 0);
  }

  protected final void paintContent(OffsetGraphics g) {
    textView.paint(g);
    if (textView.isPageDone()) {
      hint.tick();
      hint.paint(g);
    }
  }

  protected final void paintOverlay(OffsetGraphics g) {
    g.drawImage(faceImage, 0, 0, 36);
    UiRenderer.drawValuePane(g, getWidth(), 4, 72, 40);
    UiRenderer.drawColoredText(g, faceName, getWidth() - 36, -10, 3);
  }

  public final boolean isConfirmed() {
    return confirmed;
  }

  public boolean canConfirm() {
    return true;
  }

  protected final boolean onKeyPress(int type, int key) {
    if (getState() == 1) {
      switch (type) {
      case 0:
        switch (key) {
        case 16:
        case 32:
        case 16384:
          // The first press fills in the current page, the next turns to the following page, and a
          // press on the last finished page ends the dialogue.
          if (textView.isFinished()) {
            if (!dismissed && canConfirm()) {
              markFinished();
            }
            // Confirmation is recorded even when the panel was dismissed or canConfirm refuses, so
            // callers can still read it through isConfirmed.
            confirmed = true;
          }
          else if (textView.isPageDone()) {
            textView.nextPage();
          }
          else {
            textView.completePage();
          }
          return true;
        }
        break;
      }
    }
    // Every key is reported as handled, so input never passes through to anything beneath the
    // dialogue.
    return true;
  }
}
