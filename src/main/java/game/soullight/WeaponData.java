/*
 * Loads the weapon table from /res/access/weapon.dat into static parallel arrays indexed by
 * weapon, with the record count public. A record is two length-prefixed strings plus 21 fixed
 * bytes, read strictly in load's order.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class WeaponData {
	public static short count; // 武器数量
	public static String[] names; // 名称
	public static byte[] tiers; // 类型
	public static byte[] kinds; // 等级
	public static short[] attacks; // 攻击力
	public static short[] blockChances; // 速度
	public static short[] magicAttacks; // 防御力
	public static short[][] affectIds; // 加成
	public static int[] prices; // 价格
	public static String[] descriptions; // 描述
	public static byte[] spriteIds; // 槽位
	public static byte[] iconIds; // 稀有度
	public static byte[] requiredLevels; // 标志
	public static short[] sellPrices; // 套装ID
	
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/weapon.dat".getClass()
				.getResourceAsStream("/res/access/weapon.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			tiers = new byte[count];
			kinds = new byte[count];
			attacks = new short[count];
			blockChances = new short[count];
			magicAttacks = new short[count];
			affectIds = new short[count][2];
			prices = new int[count];
			descriptions = new String[count];
			spriteIds = new byte[count];
			iconIds = new byte[count];
			requiredLevels = new byte[count];
			sellPrices = new short[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				tiers[i] = in.readByte();
				kinds[i] = in.readByte();
				attacks[i] = in.readShort();
				// The file stores this value before blockChances, the reverse of the declaration
				// and allocation order, so swapping these two reads would exchange the columns for
				// every weapon.
				magicAttacks[i] = in.readShort();
				blockChances[i] = in.readShort();
				// Each row of affectIds takes two consecutive shorts, and the allocation above
				// fixes every row at exactly two slots.
				affectIds[i][0] = in.readShort();
				affectIds[i][1] = in.readShort();
				// Only price uses four bytes, so a stored 0x000186A0 gives 100000.
				prices[i] = in.readInt();
				descriptions[i] = in.readUTF();
				spriteIds[i] = in.readByte();
				iconIds[i] = in.readByte();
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
