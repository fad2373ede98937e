/*
 * Loads quest entries from /res/access/quest.dat into static parallel arrays. Each record is two
 * length-prefixed strings followed by four single bytes, in the order load reads them.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class QuestData {
	public static String[] names; // 名称
	public static String[] descriptions; // 描述
	public static byte[] mapPointIds; // 类型
	public static byte[] stageIds; // 状态
	public static byte[] targetKinds; // 奖励类型
	public static byte[] bountyCounts; // 奖励标志
	private static short count = 0;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/quest.dat".getClass()
				.getResourceAsStream("/res/access/quest.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			descriptions = new String[count];
			mapPointIds = new byte[count];
			stageIds = new byte[count];
			targetKinds = new byte[count];
			bountyCounts = new byte[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				// Both strings come before any byte field, so inserting a field between them in
				// the file shifts every later read and misaligns all following records.
				descriptions[i] = in.readUTF();
				mapPointIds[i] = in.readByte();
				stageIds[i] = in.readByte();
				targetKinds[i] = in.readByte();
				bountyCounts[i] = in.readByte();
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
