/*
 * Game subclass of GameMidlet that configures the engine, hands out new screens and loads the
 * game's data tables. The constructor sets static switches, and initialize() sets frame timing and
 * a 240 × 320 screen, registers menu labels and music, then shows a splash screen. loadData()
 * reads the monster table inline into ItemData and then calls every other loader in a fixed
 * sequence. showPromoScreen picks one row from three parallel arrays of titles, descriptions and
 * image paths and passes it to a PromoScreen, with LevelMenuCallback handling that screen's
 * actions.
 */
package game.soullight;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import unnamed.BigMapScreen;
import unnamed.Config;
import unnamed.GameController;
import unnamed.GameItem;
import unnamed.GameMidlet;
import unnamed.ImageCache;
import unnamed.LoadingScreen;
import unnamed.PromoScreen;
import unnamed.Resources;
import unnamed.SaveManager;
import unnamed.Skill;
import unnamed.SplashScreen;
import unnamed.StoryScene;
import unnamed.TileMap;
import unnamed.UiRenderer;

/**
 * Entry of the game.
 * 
 */
public class SoulLight extends GameMidlet implements InfoListener {

	/**
	 * Music path list
	 */
	private static final String[] musicPaths = { "/mid/cover.mid",
			"/mid/town.mid", "/mid/arena.mid", "/mid/ruin.mid", "/mid/ice.mid",
			"/mid/snow.mid", "/mid/lawn.mid", "/mid/desert.mid",
			"/mid/ring.mid" };

	/**
	 * Menu labels
	 */
	private static final String[] menuLabels = { "继续游戏", "QQ社区", "返回主菜单" };

	/**
	 * Titles shown on the recommendation screen
	 */
	private static final String[][] promoTitles = {
			{ "开心MM聚会台球", "反恐24小时", "反恐精英-装甲核心" },
			{ "石器时代-驯龙高手", } };

	/**
	 * Descriptions shown on the recommendation screen
	 */
	private static final String[][] promoDescriptions = {
			{
					"\u70ed\u5e26\u6bd4\u57fa\u5c3c\u7f8e\u5973\u5e26\u9886\u4f60\u4f53\u9a8c\u6fc0\u60c5\u56db\u5c04\u7684\u78b0\u649e- DC\u8d85\u534e\u4e3d3D\u53f0\u7403\u3002\uff08\u514d\u8d39\u4e0b\u8f7d\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09",
					"24\u5c0f\u65f6\u5168\u5929\u5019\u53cd\u6050\u4f5c\u6218\uff0c\u591a\u79cd\u9ad8\u7834\u574f\u529b\u6b66\u5668\u7c89\u58a8\u7b49\u573a\u3002\u6697\u6740\u3001\u7a81\u51fb\u3001\u516c\u8def\u8ffd\u6740\u3001\u5bc6\u7801\u7834\u8bd1\u3001\u70b8\u5f39\u62c6\u9664\u7b49\u7cfb\u5217\u884c\u52a8\u7d27\u6025\u5c55\u5f00\uff01\uff08\u514d\u8d39\u4e0b\u8f7d\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09",
					"\u5e74\u5ea6\u53cd\u6050\u6218\u4e89\u706b\u7206\u5927\u620f\uff0c\u9876\u7ea7\u6295\u8d44\u5e26\u6765\u9707\u64bc\u4eab\u53d7\uff0c\u5728\u4e30\u5bcc\u66f2\u6298\u7684\u5267\u60c5\u4e2d\uff0c\u63e1\u8d77\u624b\u4e2d\u7684\u64cd\u4f5c\u6746\uff0c\u5f00\u706b\u51fb\u7834\u654c\u519b\u5427\u3002\uff08\u514d\u8d39\u4e0b\u8f7d\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09" },
			{
					"PC\u7f51\u6e38\u5341\u5e74\u7ecf\u5178\u5927\u4f5c\uff0c\u73b0\u5df2\u5f3a\u52bf\u767b\u5f55\u624b\u673a\u6e38\u620f\uff0c\u5e26\u4f60\u91cd\u6e29\u7f8e\u597d\u56de\u5fc6\u3002\u5ba0\u7269\uff0c\u5750\u9a91\uff0c\u6355\u5ba0\uff0c\u7ed3\u5a5a\uff0c\u5404\u79cd\u539f\u6c41\u539f\u5473\u7684\u73a9\u6cd5\u548c\u7cfb\u7edf\u4e00\u4e00\u5448\u73b0\u3002\u9a91\u98de\u9f99\u53d1\u5c04\u70ae\u5f39\uff0c\u9a70\u9a8b\u5728\u5e9e\u5927\u7684\u77f3\u5668\u4e16\u754c\uff0c\u65b0\u5947\u73a9\u6cd5\u7b49\u4f60\u4f53\u9a8c\u3002\u8ba9\u6211\u4eec\u7684\u6fc0\u60c5\u518d\u6b21\u71c3\u70e7\u5427\uff01\uff08\u514d\u8d39\u4e0b\u8f7d\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", } };

	/**
	 * Image paths
	 */
	private static final String[][] promoImagePaths = {
			{ "/res/tj0.png", "/res/tj1.png", "/res/tj2.png" },
			{ "/res/tj.png" } };

	/**
	 * Constructor
	 */
	public SoulLight() {
		// These static switches are set in the constructor, so they already hold when initialize()
		// runs.
		GameMidlet.trialMode = false;
		Config.showDebug = false;
		Resources.setImageCaching(false);
	}

	/**
	 * Initializes the attributes
	 */
	public final void initialize() {
		// Tile caching and frameMillis are set before Config.init runs. A frameMillis of 65 comes
		// to roughly 1000 / 65 ≈ 15 frames per second.
		TileMap.useCache = true;
		Config.frameMillis = 65;
		Config.init(this, 0, 240, 320);
		// Labels and music paths are registered after init, and the splash screen is set last,
		// once configuration is complete.
		Config.setMenuLabels(menuLabels);
		Config.setMusicPaths(musicPaths);
		Config.setScreen(new SplashScreen());
	}

	/**
	 * Creates an MBox client bound to the current display
	 */
	public static final MBoxClient createClient(InfoListener listen) {
		// Each call builds a new client from the shared MIDlet instance, its display and the
		// screen current at that moment. listen may be null, as MenuScene passes it.
		return new MBoxClient(GameMidlet.getInstance(),
				GameMidlet.getInstance().getDisplay(), GameMidlet.getInstance()
						.getDisplay().getCurrent(), listen, 240, 320, -6, -7,
				176, 19, "");
	}

	/**
	 * Called when resumed
	 */
	public final void resume() {
		Config.resume();
	}

	/**
	 * Called when suspended
	 */
	public final void suspend() {
		Config.pause();
	}

	/**
	 * Loads all data tables
	 */
	public static final void loadData() {
		// Monster stats are read inline into ItemData. ItemData.count is assigned first and sizes
		// every array, so the loop and the arrays stay in step.
		DataInputStream in = new DataInputStream("/res/access/monster.dat"
				.getClass().getResourceAsStream("/res/access/monster.dat"));
		try {
			ItemData.count = in.readShort();
			ItemData.names = new String[ItemData.count];
			ItemData.values1 = new short[ItemData.count];
			ItemData.values2 = new short[ItemData.count];
			ItemData.baseHp = new int[ItemData.count];
			ItemData.hpGrowth = new short[ItemData.count];
			ItemData.baseAttack = new short[ItemData.count];
			ItemData.attackGrowth = new short[ItemData.count];
			ItemData.baseMagicDefense = new short[ItemData.count];
			ItemData.defenseGrowth = new byte[ItemData.count];
			ItemData.maxMp = new short[ItemData.count];
			ItemData.scores = new byte[ItemData.count];
			ItemData.baseHitRate = new byte[ItemData.count];
			ItemData.hitRateGrowth = new byte[ItemData.count];
			ItemData.baseDodge = new byte[ItemData.count];
			ItemData.dodgeGrowth = new byte[ItemData.count];
			ItemData.goldRewards = new byte[ItemData.count];
			ItemData.baseDefense = new short[ItemData.count];
			ItemData.flags8 = new byte[ItemData.count];
			ItemData.stateTicks = new byte[ItemData.count];
			ItemData.values10 = new short[ItemData.count];
			ItemData.values11 = new short[ItemData.count];
			// Four bytes per row, read together at the end of each record.
			ItemData.boundsSizes = new byte[ItemData.count][4];
			// A record is the name (2-byte length plus UTF bytes) followed by 35 bytes of numbers,
			// so a 6-byte name makes a 43-byte record. Reading any field out of order shifts every
			// value after it.
			for (int i = 0; i < ItemData.count; i++) {
				ItemData.names[i] = in.readUTF();
				ItemData.values1[i] = in.readShort();
				ItemData.values2[i] = in.readShort();
				ItemData.baseHp[i] = in.readInt();
				ItemData.hpGrowth[i] = in.readShort();
				ItemData.baseAttack[i] = in.readShort();
				ItemData.attackGrowth[i] = in.readShort();
				ItemData.baseMagicDefense[i] = in.readShort();
				ItemData.defenseGrowth[i] = in.readByte();
				ItemData.maxMp[i] = in.readShort();
				ItemData.scores[i] = in.readByte();
				ItemData.baseHitRate[i] = in.readByte();
				ItemData.hitRateGrowth[i] = in.readByte();
				ItemData.baseDodge[i] = in.readByte();
				ItemData.dodgeGrowth[i] = in.readByte();
				ItemData.goldRewards[i] = in.readByte();
				ItemData.baseDefense[i] = in.readShort();
				ItemData.flags8[i] = in.readByte();
				ItemData.stateTicks[i] = in.readByte();
				ItemData.values10[i] = in.readShort();
				ItemData.values11[i] = in.readShort();
				ItemData.boundsSizes[i][0] = in.readByte();
				ItemData.boundsSizes[i][1] = in.readByte();
				ItemData.boundsSizes[i][2] = in.readByte();
				ItemData.boundsSizes[i][3] = in.readByte();
			}
		} catch (Exception e) {
			// A read failure is only printed, and loading continues with the other tables below.
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// The other tables load one after another in this order after the monster table, with
		// image loading and save-slot loading last.
		PropData.load();
		SkillData.load();
		ArmorData.load();
		ArmorSetData.load();
		MaterialData.load();
		GatherTable.loadGatherTable();
		QuestData.load();
		DoorData.load();
		ArenaData.load();
		WeaponData.load();
		StageData.load();
		SceneData.load();
		DropData.load();
		CardData.load();
		NpcData.load();
		PlayerData.load();
		AffectTable.loadAffects();
		ZoneData.load();
		ChapterData.load();
		Skill.loadImages();
		GameItem.loadIcons();
		ImageCache.loadImages();
		UiRenderer.loadImages();
		SaveManager.loadSlots();
		SaveManager.loadStorage();
	}

	/**
	 * Creates a screen for main-menu
	 */
	public static final LoadingScreen createTitleScreen() {
		// A LoadingScreen serves as the title screen, which MenuScene relies on when it checks the
		// current screen's type.
		return new LoadingScreen();
	}

	/**
	 * Creates a story scene screen
	 * 
	 * @param chapter
	 *            scene index
	 */
	public static final StoryScene createStoryScene(int chapter) {
		return new StoryScene(chapter);
	}

	/**
	 * Creates a screen for chapter-loading
	 */
	public static final BigMapScreen createBigMapScreen() {
		return new BigMapScreen();
	}

	/**
	 * Creates a dialog-box for loading
	 * 
	 * @param stageId
	 *            chapter ID
	 */
	public static final GameController createGameController(int stageId) {
		// Every call builds a fresh controller for the given stage id; nothing is cached here.
		return new GameController(stageId);
	}

	/**
	 * Prints the response code and info
	 */
	public final void onResult(int code, ResponseInfo respInfo) {
		// Only logs the result; respInfo must not be null or getMessage throws.
		System.out.println("       " + code);
		System.out.println("       " + respInfo.getMessage());
	}

	/**
	 * Shows the recommendation screen for the given group
	 */
	public static final void showPromoScreen(int idx) {
		// idx selects a row in the three parallel promo arrays, so it must be 0 or 1. Group 0
		// supplies three entries and group 1 supplies one.
		PromoScreen.setDescriptions(promoDescriptions[idx]);
		// One image is loaded per path, so the image count matches the titles and descriptions of
		// the same group.
		Image[] imgs = new Image[promoImagePaths[idx].length];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = Resources.loadImage(promoImagePaths[idx][i]);
		}
		PromoScreen.setImages(imgs);
		PromoScreen.setTitles(promoTitles[idx]);
		// The selection resets to the first entry before the screen is built, so a link opened at
		// once in group 0 reads Tj1Url.
		PromoScreen.selectedIndex = 0;
		Display display = Display.getDisplay(GameMidlet.getInstance());
		// The screen showing now is captured and handed to both PromoScreen and the callback, so
		// onBack can restore it.
		Displayable current = display.getCurrent();
		new PromoScreen(display, current, Config.getScreenWidth(),
				Config.getScreenHeight(), idx, false, false,
				new LevelMenuCallback(current, idx));
	}

}
