/*
 * Loads the armor-set table from a class-path resource into static arrays. The arrays are filled
 * by index in file order, and other code reads the public arrays directly once load() has run.
 */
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
	public static short[] armorSetNameAffects;
	private static String[] armorSetNames;

	/**
	 * Armor piece IDs (4 slots per set)
	 */
	public static short[][] armorSetAffects;

	/**
	 * Set count
	 */
	public static short armorSetCount;

	/**
	 * Loads armor set data
	 */
	public static final void load() {
		// String.class performs the lookup, so the absolute path is resolved from the class-path
		// root.
		DataInputStream in = new DataInputStream("/res/access/armorset.dat"
				.getClass().getResourceAsStream("/res/access/armorset.dat"));
		try {
			// The count is stored before the arrays are allocated, so an exception part-way
			// through leaves it set while the remaining rows keep zero or null.
			armorSetCount = in.readShort();
			armorSetNameAffects = new short[armorSetCount];
			armorSetNames = new String[armorSetCount];
			armorSetAffects = new short[armorSetCount][4];
			// Each set takes 2 + (2 + name bytes) + 8 bytes, so a 3-byte name gives a 15-byte
			// record.
			for (int i = 0; i < armorSetCount; i++) {
				armorSetNameAffects[i] = in.readShort();
				armorSetNames[i] = in.readUTF();
				armorSetAffects[i][0] = in.readShort();
				armorSetAffects[i][1] = in.readShort();
				armorSetAffects[i][2] = in.readShort();
				armorSetAffects[i][3] = in.readShort();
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
