/*
 * Loads the prop table from /res/access/props.dat into static parallel arrays indexed by prop
 * entry. The two-slot effects rows are private, so only code in this class can reach them.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class PropData {
	public static String[] names; // 名称
	public static byte[] tiers; // 类型
	private static byte[][] effects; // 效果
	public static int[] prices; // 值
	public static byte[] iconIds; // 标志
	public static String[] descriptions; // 描述
	private static short count;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/props.dat".getClass()
				.getResourceAsStream("/res/access/props.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			tiers = new byte[count];
			// Each row holds exactly the two bytes read per record.
			effects = new byte[count][2];
			prices = new int[count];
			iconIds = new byte[count];
			descriptions = new String[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				tiers[i] = in.readByte();
				effects[i][0] = in.readByte();
				effects[i][1] = in.readByte();
				// The four-byte int makes each record eight fixed bytes besides the two
				// length-prefixed strings.
				prices[i] = in.readInt();
				iconIds[i] = in.readByte();
				descriptions[i] = in.readUTF();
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
