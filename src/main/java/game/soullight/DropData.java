/*
 * Loads the drop table from /res/access/drop.dat into two parallel static arrays. Each record is
 * exactly three bytes, a byte then a short, so a file declaring 4 records is 2 + 4 × 3 = 14 bytes
 * long.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class DropData {
    public static byte[] cardIds; // 掉落概率
    public static short[] cardDropChances; // 道具ID
    private static short count = 0;
    
    public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/drop.dat".getClass()
				.getResourceAsStream("/res/access/drop.dat"));
		try {
			int i;
			count = in.readShort();
			cardIds = new byte[count];
			cardDropChances = new short[count];

			for (i = 0; i < count; i++) {
				cardIds[i] = in.readByte();
				cardDropChances[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
