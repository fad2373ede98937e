/*
 * Loads the zone table into parallel static arrays that share one index, with zoneCount giving the
 * number of rows read. Each row mixes three strings with bytes and shorts. zoneTimes and
 * zoneTitles are private but are filled in the same pass as the public arrays.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Map area data (regions)
 * 
 */
public final class ZoneData {

	/**
	 * Region name
	 */
	public static String[] zoneNames;

	/**
	 * Region type, level, flags
	 */
	public static byte[] zoneRecommendedLevels, zoneMonsterKinds, zoneStageIds;

	/**
	 * Region position (x, y)
	 */
	public static short[] zoneXs, zoneYs;

	/**
	 * Region size (width, height)
	 */
	public static short[] zoneRewardGold, zoneRewardExp;

	/**
	 * Visit time, title
	 */
	private static byte[] zoneTimes;
	private static String[] zoneTitles;

	/**
	 * Background music, description
	 */
	public static byte[] zoneMapPointIds;
	public static String[] zoneDescriptions;

	/**
	 * Event, region count
	 */
	public static byte[] zoneFaceIds;
	public static short zoneCount = 0;

	/**
	 * Loads region data
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/ZS2.dat"
				.getClass().getResourceAsStream("/res/access/ZS2.dat"));
		try {
			// zoneCount starts at 0, so code reading it before load() sees an empty table. The
			// file's value replaces it before any array is made.
			zoneCount = in.readShort();
			zoneNames = new String[zoneCount];
			zoneRecommendedLevels = new byte[zoneCount];
			zoneMonsterKinds = new byte[zoneCount];
			zoneStageIds = new byte[zoneCount];
			zoneXs = new short[zoneCount];
			zoneYs = new short[zoneCount];
			zoneRewardGold = new short[zoneCount];
			zoneRewardExp = new short[zoneCount];
			zoneTimes = new byte[zoneCount];
			zoneTitles = new String[zoneCount];
			zoneMapPointIds = new byte[zoneCount];
			zoneDescriptions = new String[zoneCount];
			zoneFaceIds = new byte[zoneCount];
			// Each row has three UTF strings plus 14 bytes of numbers (six bytes and four shorts).
			// Strings of 6, 6 and 30 bytes therefore give 14 + 3 × 2 + 42 = 62 bytes.
			for (int i = 0; i < zoneCount; i++) {
				zoneNames[i] = in.readUTF();
				zoneRecommendedLevels[i] = in.readByte();
				zoneMonsterKinds[i] = in.readByte();
				zoneStageIds[i] = in.readByte();
				zoneXs[i] = in.readShort();
				zoneYs[i] = in.readShort();
				zoneRewardGold[i] = in.readShort();
				zoneRewardExp[i] = in.readShort();
				zoneTimes[i] = in.readByte();
				// Strings are interleaved with numbers, so the title and description reads must
				// stay at these positions rather than be grouped at the end.
				zoneTitles[i] = in.readUTF();
				zoneMapPointIds[i] = in.readByte();
				zoneDescriptions[i] = in.readUTF();
				zoneFaceIds[i] = in.readByte();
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
