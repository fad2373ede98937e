/*
 * Loads the armor table from /res/access/armor.dat into static parallel arrays indexed by armor
 * entry. Reloading allocates fresh arrays, so code holding an older array reference keeps the old
 * data. After a load, each array's length equals the record count, which is private here.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class ArmorData {
	public static String[] names; // 名稱
	public static byte[] tiers; // 階層
	public static byte[] slots; // 部位
	public static short[] magicDefenses; // 攻击力
	public static short[] defensePowers; // 防御力
	public static short[] hitPoints; // 生命值
	public static short[] magicPoints; // 魔法值
	public static byte[] iconIds; // 稀有度
	public static byte[] kinds; // 等级
	public static int[] prices; // 价格
	public static String[] descriptions; // 描述
	public static byte[] suitIds; // 可卖
	public static byte[] requiredLevels; // 套装ID
	public static short[] sellPrices; // 需求
	private static short count;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/armor.dat".getClass()
				.getResourceAsStream("/res/access/armor.dat"));
		try {
			int i;
			// The count is a signed short. A file starting with 0x0005 yields five rows, while a
			// negative value makes the first allocation throw, and the catch below only prints
			// that exception.
			count = in.readShort();
			names = new String[count];
			tiers = new byte[count];
			slots = new byte[count];
			magicDefenses = new short[count];
			defensePowers = new short[count];
			hitPoints = new short[count];
			magicPoints = new short[count];
			iconIds = new byte[count];
			kinds = new byte[count];
			prices = new int[count];
			descriptions = new String[count];
			suitIds = new byte[count];
			requiredLevels = new byte[count];
			sellPrices = new short[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				tiers[i] = in.readByte();
				slots[i] = in.readByte();
				magicDefenses[i] = in.readShort();
				defensePowers[i] = in.readShort();
				hitPoints[i] = in.readShort();
				magicPoints[i] = in.readShort();
				iconIds[i] = in.readByte();
				kinds[i] = in.readByte();
				// Price is the one four-byte field, which makes each record 20 fixed bytes plus
				// two length-prefixed strings.
				prices[i] = in.readInt();
				descriptions[i] = in.readUTF();
				suitIds[i] = in.readByte();
				requiredLevels[i] = in.readByte();
				sellPrices[i] = in.readShort();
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
