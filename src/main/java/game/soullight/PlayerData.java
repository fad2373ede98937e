/*
 * Loads per-character base stats from /res/access/player.dat into static parallel arrays, one row
 * per character. Each record is a length-prefixed string, then short, byte, short, byte and four
 * attribute bytes, ten fixed bytes in all.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class PlayerData {
	private static String[] names; // 角色名称
	public static short[] baseHp; // 角色等级
	public static byte[] hpPerLevel; // 角色职业
	public static short[] baseMp; // 角色生命值
	public static byte[] mpPerLevel; // 角色标志
	public static byte[][] attributes; // 角色属性
	private static short count = 0;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/player.dat".getClass()
				.getResourceAsStream("/res/access/player.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			baseHp = new short[count];
			hpPerLevel = new byte[count];
			baseMp = new short[count];
			mpPerLevel = new byte[count];
			// Every row has exactly four slots, matching the four bytes read per record below.
			attributes = new byte[count][4];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				baseHp[i] = in.readShort();
				// Read as a signed byte, so stored values above 127 come back negative.
				hpPerLevel[i] = in.readByte();
				baseMp[i] = in.readShort();
				mpPerLevel[i] = in.readByte();
				attributes[i][0] = in.readByte();
				attributes[i][1] = in.readByte();
				attributes[i][2] = in.readByte();
				attributes[i][3] = in.readByte();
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
