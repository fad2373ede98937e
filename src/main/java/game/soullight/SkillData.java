package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class SkillData {
	public static String[] names; // 技能名称
	public static byte[] types; // 技能类型
	private static byte[] levels; // 技能等级
	public static short[][] damageRanges; // 技能伤害范围
	public static short[][] costRanges; // 技能消耗范围
	public static byte[] targets; // 技能目标
	public static short[] cooldowns; // 技能冷却
	public static byte[] elements; // 技能元素
	public static short[] ranges; // 技能范围
	public static short[] durations; // 技能持续时间
	public static short[] powers; // 技能威力
	public static boolean[] learnable; // 技能是否可学习
	public static String[] descriptions; // 技能描述
	public static byte[] icons; // 技能图标
	private static short count = 0;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/skill.dat".getClass()
				.getResourceAsStream("/res/access/skill.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			types = new byte[count];
			levels = new byte[count];
			damageRanges = new short[count][2];
			costRanges = new short[count][2];
			targets = new byte[count];
			cooldowns = new short[count];
			elements = new byte[count];
			ranges = new short[count];
			durations = new short[count];
			powers = new short[count];
			learnable = new boolean[count];
			descriptions = new String[count];
			icons = new byte[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				types[i] = in.readByte();
				levels[i] = in.readByte();
				damageRanges[i][0] = in.readShort();
				costRanges[i][0] = in.readShort();
				targets[i] = in.readByte();
				damageRanges[i][1] = in.readShort();
				costRanges[i][1] = in.readShort();
				cooldowns[i] = in.readShort();
				elements[i] = in.readByte();
				ranges[i] = in.readShort();
				durations[i] = in.readShort();
				powers[i] = in.readShort();
				learnable[i] = in.readBoolean();
				descriptions[i] = in.readUTF();
				icons[i] = in.readByte();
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
