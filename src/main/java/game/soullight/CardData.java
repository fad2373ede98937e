/*
 * Reads the card table from a class-path resource into parallel static arrays indexed by card
 * number, all filled by one call to load().
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Card data manager
 * 
 */
public final class CardData {

	/**
	 * Card names
	 */
	public static String[] cardNames;

	/**
	 * Card stats
	 */
	public static short[][] cardAffects;

	/**
	 * Card price
	 */
	public static int[] cardPrices;

	/**
	 * Card type, level
	 */
	public static byte[] cardIconIds, cardLevels;

	/**
	 * Card count
	 */
	private static short cardCount;

	/**
	 * Loads card data
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/card.dat"
				.getClass().getResourceAsStream("/res/access/card.dat"));
		try {
			// The count is stored before allocation; a count of zero leaves every array empty and
			// skips the loop.
			cardCount = in.readShort();
			cardNames = new String[cardCount];
			cardAffects = new short[cardCount][2];
			cardPrices = new int[cardCount];
			cardIconIds = new byte[cardCount];
			cardLevels = new byte[cardCount];
			// Field order must match the file. A 4-byte name costs 2 + 4 bytes, then two shorts,
			// an int and two bytes add 10, so each card takes 16 bytes.
			for (int i = 0; i < cardCount; i++) {
				cardNames[i] = in.readUTF();
				cardAffects[i][0] = in.readShort();
				cardAffects[i][1] = in.readShort();
				cardPrices[i] = in.readInt();
				cardIconIds[i] = in.readByte();
				cardLevels[i] = in.readByte();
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
