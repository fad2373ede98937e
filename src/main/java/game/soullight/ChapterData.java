/*
 * Loads chapter entries from /res/access/CH.dat into three parallel static arrays plus a public
 * count. Each record is two length-prefixed strings and one big-endian short.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class ChapterData {
	public static short count = 0; // 章节计数
	public static String[] names; // 章节名称
	public static String[] descriptions; // 章节标题
	public static short[] affectIds; // 章节阶段

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/CH.dat".getClass()
				.getResourceAsStream("/res/access/CH.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			descriptions = new String[count];
			affectIds = new short[count];

			for (i = 0; i < count; i++) // 遍历每个章节
			{
				names[i] = in.readUTF();
				descriptions[i] = in.readUTF();
				// A file that ends mid-record throws EOFException, leaving later rows null or zero
				// while count still reports the full size.
				affectIds[i] = in.readShort();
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
