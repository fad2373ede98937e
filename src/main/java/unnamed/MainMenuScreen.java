package unnamed;

import game.soullight.SoulLight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends SelectMenu {
    /**
     * Ids are shown in this order and handled in onEvent; 8 and 53 open the sub-menus below.
     */
    private static short[] menuIds = { 3, 4, 5, 6, 7, 49, 53, 8, 40, 2 };

    /**
     * Sub-menu ids also arrive at onEvent. Each list ends with 2, which finishes the scene.
     */
    private static short[] subMenuIds = { 14, 51, 10, 15, 2 };

    private static short[] shopMenuIds = { 54, 55, 56, 57, 2 };

    public MainMenuScreen(Scene scene) {
        super(null, menuIds);
        logoImage = Resources.loadImage("/res/ui/abc.png");
    }

    private Image logoImage;

    protected final void paintContent(OffsetGraphics g) {
        super.paintContent(g);
        // The logo is drawn twice, pinned to the bottom-left and bottom-right corners. Each word
        // row sits 23 pixels in from its side and 9 above the bottom.
        g.drawImage(logoImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);

        UiRenderer.drawWordBRow(g, game.soullight.LevelTables.skillIdsE, 23, getHeight() - 9, 3);

        g.drawImage(logoImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

        UiRenderer.drawWordBRow(g, game.soullight.LevelTables.spriteIdsC, getWidth() - 23, getHeight() - 9, 3);
    }

    public final void onEvent(Scene scene, short type) {
        switch (type) {
            case 2:
                scene.markFinished();
                break;

            case 3:
                Config.getScreen().addChild(new AttributePanel(this));
                break;

            case 4:
                Config.getScreen().addChild(new SkillPanel(this));
                break;

            case 5:
                Config.getScreen().addChild(new CardSlotScreen(this));
                break;

            case 6:
                Config.getScreen().addChild(new InventoryPanel2(this));
                break;

            case 7:
                Config.getScreen().addChild(new QuestPanel(this));
                break;

            case 8:
                setChild(new SelectMenu(this, subMenuIds));
                markEnding();
                break;

            case 10:
                Config.getScreen().addChild(new GuideScreen(null));
                break;

            case 14:
                DifficultySelectScreen.showSavingMessage();
                break;

            case 15:
                // Replaces the whole screen, unlike the panels added as children above.
                Config.setScreen(SoulLight.createTitleScreen());
                break;

            case 40:
                Config.setScreen(SoulLight.createBigMapScreen());
                break;

            case 49:
                // The pet panel opens if either the progress flag or the hero bonus flag is set;
                // otherwise only a notice is shown.
                if (SaveManager.getProgress().getFlag()) {
                    Config.getScreen().addChild(new PetModePanel(this));
                } else {
                    if (SaveManager.getHero().hasBonusFlag()) {
                        Config.getScreen().addChild(new PetModePanel(this));
                    } else {
                        // 顯示未激活提示
                        Config.getScreen().addChild(new MessageBox("未激活宠物", 30, true));
                    }
                }
                break;

            case 51:
                Config.getScreen().addChild(new VolumeScreen(null));
                break;

            case 53:
                setChild(new SelectMenu(this, shopMenuIds));
                markEnding();
                break;

            case 54:
                Config.getScreen().addChild(new PlayerInfoForm(null));
                break;

            case 55:
                Config.getScreen().addChild(new RankingScreen(null, true));
                break;

            case 56:
                Config.getScreen().addChild(new ScoreResultScreen(null));
                break;

            case 57:
                SoulLight.createClient(null).openPage(2, 10);
                break;

            default:
                break;
        }
    }
}
