/*
 * Screen that hosts one battle scene at a time together with the HUD around it: a status bar, a
 * monster bar, a message log and a combo badge. The constructor picks the starting scene id, and
 * onEnter builds that scene and lays the HUD out on the foreground. switchScene tears down the
 * current scene, frees resources and starts a striped fade-in, which paintOverlay animates frame
 * by frame; startTransition runs the reverse fade to black. The most recently built instance is
 * kept in a static field for access from anywhere.
 */
package unnamed;

public final class GameController extends game.soullight.MenuScene
{

  /**
   * Overwritten by each constructor, so it always points at the last controller built.
   */
  private static GameController instance;
  
  private int stageId;
  private BattleScene scene;
  private BattleStatusBar panel;
  private MonsterHud topBar;
  private MessageLog bottomBar;
  private CountBadge comboBadge;
  private int transitionState;
  private int transitionFrame;
  private Container root;
  private CharacterTemplate opponentData;

  public GameController(CharacterTemplate config) {
    GameController.instance = this;
    // The sentinel -999 tells onEnter to build a BuildingPanel from the given opponent data.
    stageId = -999;
    this.opponentData = config;
    BattleScene.setRiding(false);
  }

  public GameController(int stageId) {
    GameController.instance = this;
    this.stageId = stageId;
    BattleScene.setRiding(false);
  }

  public static final GameController getInstance() {
    return GameController.instance;
  }

  public final int getStageId() {
    return stageId;
  }

  public final BattleScene getScene() {
    return scene;
  }

  public final void onEnter() {
    BattleScene initialScene = null;
    // The special ids -999, -1 and 999 pass straight to createScene; any other id is an index into
    // SceneData, which gives the scene stage id and the starting position.
    if (stageId == -999) {
      initialScene = createScene(-999);
    }
    else if (stageId == -1) {
      initialScene = createScene(-1);
    }
    else if (stageId == 999) {
      initialScene = createScene(999);
    }
    else {
      initialScene = createScene(game.soullight.SceneData.sceneStageIds[stageId]);
      initialScene.setStart(0,
          game.soullight.SceneData.sceneXs[stageId],
          game.soullight.SceneData.sceneYs[stageId]);
    }
    // The scene sits in its own locked container added before the HUD widgets, so switchScene can
    // swap it without touching the HUD.
    root = new Container();
    root.setLocked(true);
    Container foreground = getForeground();
    foreground.addChild(root);
    switchScene(initialScene);
    panel = new BattleStatusBar(this);
    panel.bindPlayer(SaveManager.getHero());
    panel.setPosition(
                      (Config.getScreenWidth() - panel.getWidth()) >> 1,
                      Config.getScreenHeight() - panel.getHeight());
    foreground.addChild(panel);
    topBar = new MonsterHud(this);
    topBar.setPosition(
                       Config.getScreenWidth() >> 1,
                       11);
    foreground.addChild(topBar);
    bottomBar = new MessageLog();
    bottomBar.setPosition(
                          0,
                          Config.getScreenHeight() - panel.getHeight());
    foreground.addChild(bottomBar);
    comboBadge = new CountBadge();
    comboBadge.setPosition(
                        Config.getScreenWidth(),
                        48);
    foreground.addChild(comboBadge);
    foreground.setLocked(true);
  }

  protected final void paintBackground(OffsetGraphics g) {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
  }

  public final BattleStatusBar getPanel() {
    return panel;
  }

  public final MonsterHud getTopBar() {
    return topBar;
  }

  public final MessageLog getBottomBar() {
    return bottomBar;
  }

  public final CountBadge getComboBadge() {
    return comboBadge;
  }

  public final void onExit() {
    scene = null;
    BattleScene.releaseEffectSprites();
    BattleScene.releaseMonsterSprites();
    BattleScene.releaseNpcSprites();
  }

  public final void switchScene(BattleScene scene) {
    // The old scene is detached, emptied and dropped before the cache is cleared and gc is
    // requested, so its resources can be reclaimed before the new scene loads anything.
    root.removeChild(this.scene);
    if (this.scene != null) {
      this.scene.deactivateMonsters();
      this.scene.clearAll();
      this.scene = null;
    }
    Resources.clearCache();
    System.gc();
    this.scene = scene;
    root.addChild(this.scene);
    // Starts the opening fade from frame 8, the fully covered state.
    transitionState = 1;
    transitionFrame = 8;
  }

  protected final void paintOverlay(OffsetGraphics g) {
    super.paintOverlay(g);
    switch (transitionState) {
    case 1:
      // The screen is split into 16-pixel bands, and each band gets a black bar of height 2 *
      // frame centred in it. At frame 8 the bar covers y 0 to 16 and fills the band; at frame 4 it
      // covers y 4 to 12.
      int totalRows = Config.getScreenHeight() / 16;
      if (transitionFrame > 0) {
        transitionFrame--;
        g.setColor(0);
        for (int row = 0; row < totalRows; row++) {
          g.fillRect(0, 8 - transitionFrame + (row << 4),
                     Config.getScreenWidth(), transitionFrame << 1);
        }
      }
      else {
        // Once the frame reaches zero the overlay turns off and drawing stops.
        transitionState = 0;
      }
      break;

    case 2:
      int totalRows2 = getHeight() / 16;
      if (transitionFrame < 8) {
        transitionFrame++;
        g.setColor(0);
        for (int row = 0; row < totalRows2; row++) {
          g.fillRect(0, 8 - transitionFrame + (row << 4),
                     Config.getScreenWidth(), transitionFrame << 1);
        }
      }
      else {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
      }
      break;
    }
  }

  public final void startTransition() {
    transitionState = 2;
    transitionFrame = 0;
  }

  public final BattleScene createScene(int stageId) {
    // Stage 0 maps to the world map and -1 to the home scene; every other id that isn't a sentinel
    // becomes a StageScreen. All scenes are 40 pixels shorter than the screen.
    switch (stageId) {
    case -1:
      return createHomeScene();

    case 0:
      return createMainScene();

    case -999: 
      return new BuildingPanel(this, Config.getScreenWidth(),
                               Config.getScreenHeight() - 40, opponentData);
    case 999:
        return new StoryScreen(this, Config.getScreenWidth(),
                                 Config.getScreenHeight() - 40);
    default:
      return new StageScreen(this, stageId, Config.getScreenWidth(),
                             Config.getScreenHeight() - 40);
    }
  }

  public final WorldMap createMainScene() {
    return new WorldMap(this, 0, Config.getScreenWidth(), Config
                        .getScreenHeight() - 40);
  }

  public final TutorialForm createHomeScene() {
    return new TutorialForm(this, Config.getScreenWidth(), Config
                                  .getScreenHeight() - 40);
  }

  public final GatheringMission createGatheringScene(int area, int accumulated) {
    return new GatheringMission(this, area, Config.getScreenWidth(), Config
                                .getScreenHeight() - 40, accumulated);
  }
}
