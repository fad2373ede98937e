/*
 * Loads the stage table into parallel static arrays indexed by stage number, with stageCount
 * recording how many rows the file declared. Each row holds two strings followed by eleven single
 * bytes. Two of those bytes go into a per-stage pair in stageMonsterKinds, and the rest go into
 * separate arrays.
 */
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
	public static String[] stageTitles, stageFileNames;

	/**
	 * BGM, enemy, level
	 */
	public static byte[] stageMinMonsterLevels, stageMaxMonsterLevels, stageLevels;

	/**
	 * Spawn position (x, y)
	 */
	public static byte[][] stageMonsterKinds;

	/**
	 * Weather, time limit, reward, unlock, speed, flags
	 */
	public static byte[] stageRegions, stageGridXs, stageGridYs,
			stageRoadMasks, stageIconIds, stageMonsterLimits;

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
			// stageCount is public and set before allocation, so loops elsewhere should be bounded
			// by it. A count of zero leaves every array empty.
			stageCount = in.readShort();
			stageTitles = new String[stageCount];
			stageFileNames = new String[stageCount];
			stageMinMonsterLevels = new byte[stageCount];
			stageMaxMonsterLevels = new byte[stageCount];
			stageLevels = new byte[stageCount];
			stageMonsterKinds = new byte[stageCount][2];
			stageRegions = new byte[stageCount];
			stageGridXs = new byte[stageCount];
			stageGridYs = new byte[stageCount];
			stageRoadMasks = new byte[stageCount];
			stageIconIds = new byte[stageCount];
			stageMonsterLimits = new byte[stageCount];
			// A row is two UTF strings, each with a 2-byte length, then 11 bytes. So titles of 4
			// and 8 bytes give 2 + 4 + 2 + 8 + 11 = 27 bytes.
			for (int i = 0; i < stageCount; i++) {
				stageTitles[i] = in.readUTF();
				stageFileNames[i] = in.readUTF();
				stageMinMonsterLevels[i] = in.readByte();
				stageMaxMonsterLevels[i] = in.readByte();
				stageLevels[i] = in.readByte();
				// The two monster-kind bytes sit between the level and the region in each row, so
				// this pair must stay at this position in the read sequence.
				stageMonsterKinds[i][0] = in.readByte();
				stageMonsterKinds[i][1] = in.readByte();
				stageRegions[i] = in.readByte();
				stageGridXs[i] = in.readByte();
				stageGridYs[i] = in.readByte();
				stageRoadMasks[i] = in.readByte();
				stageIconIds[i] = in.readByte();
				stageMonsterLimits[i] = in.readByte();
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
