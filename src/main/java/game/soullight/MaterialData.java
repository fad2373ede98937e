/*
 * Loads the material table from /res/access/sucai.dat into static parallel arrays indexed by
 * material entry. Each record holds three length-prefixed strings and nine fixed bytes, read in
 * the order load follows, so the file layout and the read sequence must change together.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class MaterialData {
	private static short count;
	public static String[] names; // 名称
	public static byte[] tiers; // 类型
	public static int[] prices; // ID
	public static String[] usageTexts; // 路径
	public static byte[] iconIds; // 分类
	public static byte[] maxStacks; // 标志
	public static String[] descriptions; // 描述
	public static byte[] statAmounts; // 尺寸
	public static byte[] statIndices; // 等级

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/sucai.dat".getClass()
				.getResourceAsStream("/res/access/sucai.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			tiers = new byte[count];
			prices = new int[count];
			usageTexts = new String[count];
			iconIds = new byte[count];
			maxStacks = new byte[count];
			descriptions = new String[count];
			statAmounts = new byte[count];
			statIndices = new byte[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				tiers[i] = in.readByte();
				// Read as a four-byte big-endian int, so bytes 0x00000064 give 100. Every other
				// numeric field here is one signed byte, ranging from -128 to 127.
				prices[i] = in.readInt();
				usageTexts[i] = in.readUTF();
				iconIds[i] = in.readByte();
				maxStacks[i] = in.readByte();
				descriptions[i] = in.readUTF();
				statAmounts[i] = in.readByte();
				statIndices[i] = in.readByte();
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
