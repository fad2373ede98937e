package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class ArmorData {
	public static String[] names; // 名稱
	public static byte[] tiers; // 階層
	public static byte[] slots; // 部位
	public static short[] attackPowers; // 攻击力
	public static short[] defensePowers; // 防御力
	public static short[] hitPoints; // 生命值
	public static short[] magicPowers; // 魔法值
	public static byte[] rarities; // 稀有度
	public static byte[] levels; // 等级
	public static int[] prices; // 价格
	public static String[] descriptions; // 描述
	public static byte[] sellFlags; // 可卖
	public static byte[] setIds; // 套装ID
	public static short[] requirements; // 需求
	private static short count;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/armor.dat".getClass()
				.getResourceAsStream("/res/access/armor.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			tiers = new byte[count];
			slots = new byte[count];
			attackPowers = new short[count];
			defensePowers = new short[count];
			hitPoints = new short[count];
			magicPowers = new short[count];
			rarities = new byte[count];
			levels = new byte[count];
			prices = new int[count];
			descriptions = new String[count];
			sellFlags = new byte[count];
			setIds = new byte[count];
			requirements = new short[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				tiers[i] = in.readByte();
				slots[i] = in.readByte();
				attackPowers[i] = in.readShort();
				defensePowers[i] = in.readShort();
				hitPoints[i] = in.readShort();
				magicPowers[i] = in.readShort();
				rarities[i] = in.readByte();
				levels[i] = in.readByte();
				prices[i] = in.readInt();
				descriptions[i] = in.readUTF();
				sellFlags[i] = in.readByte();
				setIds[i] = in.readByte();
				requirements[i] = in.readShort();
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
