/*
 * Loads door records into parallel static arrays that share one index, with doorCount telling
 * readers how many entries are valid.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Door/portal data manager
 * 
 */
public final class DoorData {

	/**
	 * Door type, position, target map
	 */
	public static byte[] doorStageIds;
	public static short[] doorXs, doorYs, doorTargets;

	/**
	 * Lock flags
	 */
	public static byte[] doorDirections;

	/**
	 * Door count
	 */
	public static short doorCount = 0;

	/**
	 * Loads DoorData
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/door.dat"
				.getClass().getResourceAsStream("/res/access/door.dat"));
		try {
			// doorCount starts at 0 so it reads as empty before loading; the file's count replaces
			// it before any array is made.
			doorCount = in.readShort();
			doorStageIds = new byte[doorCount];
			doorXs = new short[doorCount];
			doorYs = new short[doorCount];
			doorTargets = new short[doorCount];
			doorDirections = new byte[doorCount];
			// Each door is a byte, three shorts and a byte, 8 bytes in all, so three doors take 2
			// + 3 × 8 = 26 bytes including the count.
			for (int i = 0; i < doorCount; i++) {
				doorStageIds[i] = in.readByte();
				doorXs[i] = in.readShort();
				doorYs[i] = in.readShort();
				doorTargets[i] = in.readShort();
				doorDirections[i] = in.readByte();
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
