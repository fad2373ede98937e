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
	public static byte[] zoneTypes, zoneLevels, zoneFlags;

	/**
	 * Region position (x, y)
	 */
	public static short[] zoneXs, zoneYs;

	/**
	 * Region size (width, height)
	 */
	public static short[] zoneWidths, zoneHeights;

	/**
	 * Visit time, title
	 */
	private static byte[] zoneTimes;
	private static String[] zoneTitles;

	/**
	 * Background music, description
	 */
	public static byte[] zoneMusic;
	public static String[] zoneDescriptions;

	/**
	 * Event, region count
	 */
	public static byte[] zoneEvents;
	public static short zoneCount = 0;

	/**
	 * Loads region data
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/ZS2.dat"
				.getClass().getResourceAsStream("/res/access/ZS2.dat"));
		try {
			zoneCount = in.readShort();
			zoneNames = new String[zoneCount];
			zoneTypes = new byte[zoneCount];
			zoneLevels = new byte[zoneCount];
			zoneFlags = new byte[zoneCount];
			zoneXs = new short[zoneCount];
			zoneYs = new short[zoneCount];
			zoneWidths = new short[zoneCount];
			zoneHeights = new short[zoneCount];
			zoneTimes = new byte[zoneCount];
			zoneTitles = new String[zoneCount];
			zoneMusic = new byte[zoneCount];
			zoneDescriptions = new String[zoneCount];
			zoneEvents = new byte[zoneCount];
			for (int i = 0; i < zoneCount; i++) {
				zoneNames[i] = in.readUTF();
				zoneTypes[i] = in.readByte();
				zoneLevels[i] = in.readByte();
				zoneFlags[i] = in.readByte();
				zoneXs[i] = in.readShort();
				zoneYs[i] = in.readShort();
				zoneWidths[i] = in.readShort();
				zoneHeights[i] = in.readShort();
				zoneTimes[i] = in.readByte();
				zoneTitles[i] = in.readUTF();
				zoneMusic[i] = in.readByte();
				zoneDescriptions[i] = in.readUTF();
				zoneEvents[i] = in.readByte();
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
