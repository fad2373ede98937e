/*
 * Loads NPC records from a bundled binary resource into static parallel arrays, one index per NPC:
 * a short count, then for each record a UTF name, a type byte and two UTF dialogue lines.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * NPC data manager
 * 
 */
public final class NpcData {

	/**
	 * NPC name
	 */
	private static String[] npcNames;

	/**
	 * NPC type, dialogue texts
	 */
	private static byte[] npcTypes;
	/**
	 * Each row holds exactly two dialogue strings, at indices 0 and 1.
	 */
	public static String[][] npcDialogues;

	/**
	 * NPC count
	 */
	private static short npcCount = 0;

	/**
	 * Loads NPC data
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/NPC.dat"
				.getClass().getResourceAsStream("/res/access/NPC.dat"));
		try {
			npcCount = in.readShort();
			npcNames = new String[npcCount];
			npcTypes = new byte[npcCount];
			npcDialogues = new String[npcCount][2];
			// Reads must follow the file's field order exactly.
			for (int i = 0; i < npcCount; i++) {
				npcNames[i] = in.readUTF();
				npcTypes[i] = in.readByte();
				npcDialogues[i][0] = in.readUTF();
				npcDialogues[i][1] = in.readUTF();
			}
		} catch (Exception e) {
			// On a read error, the earlier entries stay filled and the rest stay null or zero.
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
