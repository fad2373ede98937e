package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stage data manager
 * 
 */
public final class StageData {

	/**
	 * ID, name
	 */
	public static String[] stageIds, stageNames;

	/**
	 * BGM, enemy, level
	 */
	public static byte[] stageBgmIds, stageEnemyGroups, stageLevels;

	/**
	 * Spawn position (x, y)
	 */
	public static byte[][] stageSpawnPoints;

	/**
	 * Weather, time limit, reward, unlock, speed, flags
	 */
	public static byte[] stageWeathers, stageTimeLimits, stageRewards,
			stageUnlocks, stageScrollSpeeds, stageFlags;

	/**
	 * Stage count
	 */
	public static short stageCount;

	/**
	 * Loads stage data
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/stage.dat"
				.getClass().getResourceAsStream("/res/access/stage.dat"));
		try {
			stageCount = in.readShort();
			stageIds = new String[stageCount];
			stageNames = new String[stageCount];
			stageBgmIds = new byte[stageCount];
			stageEnemyGroups = new byte[stageCount];
			stageLevels = new byte[stageCount];
			stageSpawnPoints = new byte[stageCount][2];
			stageWeathers = new byte[stageCount];
			stageTimeLimits = new byte[stageCount];
			stageRewards = new byte[stageCount];
			stageUnlocks = new byte[stageCount];
			stageScrollSpeeds = new byte[stageCount];
			stageFlags = new byte[stageCount];
			for (int i = 0; i < stageCount; i++) {
				stageIds[i] = in.readUTF();
				stageNames[i] = in.readUTF();
				stageBgmIds[i] = in.readByte();
				stageEnemyGroups[i] = in.readByte();
				stageLevels[i] = in.readByte();
				stageSpawnPoints[i][0] = in.readByte();
				stageSpawnPoints[i][1] = in.readByte();
				stageWeathers[i] = in.readByte();
				stageTimeLimits[i] = in.readByte();
				stageRewards[i] = in.readByte();
				stageUnlocks[i] = in.readByte();
				stageScrollSpeeds[i] = in.readByte();
				stageFlags[i] = in.readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

}
