package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class WeaponData {
	public static short count; // 武器数量
	public static String[] names; // 名称
	public static byte[] types; // 类型
	public static byte[] levels; // 等级
	public static short[] attacks; // 攻击力
	public static short[] speeds; // 速度
	public static short[] defenses; // 防御力
	public static short[][] bonuses; // 加成
	public static int[] prices; // 价格
	public static String[] descriptions; // 描述
	public static byte[] slots; // 槽位
	public static byte[] rarities; // 稀有度
	public static byte[] flags; // 标志
	public static short[] setIds; // 套装ID
	
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/weapon.dat".getClass()
				.getResourceAsStream("/res/access/weapon.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			types = new byte[count];
			levels = new byte[count];
			attacks = new short[count];
			speeds = new short[count];
			defenses = new short[count];
			bonuses = new short[count][2];
			prices = new int[count];
			descriptions = new String[count];
			slots = new byte[count];
			rarities = new byte[count];
			flags = new byte[count];
			setIds = new short[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				types[i] = in.readByte();
				levels[i] = in.readByte();
				attacks[i] = in.readShort();
				defenses[i] = in.readShort();
				speeds[i] = in.readShort();
				bonuses[i][0] = in.readShort();
				bonuses[i][1] = in.readShort();
				prices[i] = in.readInt();
				descriptions[i] = in.readUTF();
				slots[i] = in.readByte();
				rarities[i] = in.readByte();
				flags[i] = in.readByte();
				setIds[i] = in.readShort();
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
