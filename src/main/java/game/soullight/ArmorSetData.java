package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Armor set data loader
 * 
 */
public final class ArmorSetData {

	/**
	 * Set IDs and names
	 */
	public static short[] armorSetIds;
	private static String[] armorSetNames;

	/**
	 * Armor piece IDs (4 slots per set)
	 */
	public static short[][] armorSetParts;

	/**
	 * Set count
	 */
	public static short armorSetCount;

	/**
	 * Loads armor set data
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/armorset.dat"
				.getClass().getResourceAsStream("/res/access/armorset.dat"));
		try {
			armorSetCount = in.readShort();
			armorSetIds = new short[armorSetCount];
			armorSetNames = new String[armorSetCount];
			armorSetParts = new short[armorSetCount][4];
			for (int i = 0; i < armorSetCount; i++) {
				armorSetIds[i] = in.readShort();
				armorSetNames[i] = in.readUTF();
				armorSetParts[i][0] = in.readShort();
				armorSetParts[i][1] = in.readShort();
				armorSetParts[i][2] = in.readShort();
				armorSetParts[i][3] = in.readShort();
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
