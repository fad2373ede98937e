/*
 * Loads the skill table from /res/access/skill.dat into static parallel arrays indexed by skill.
 * Each record has 22 fixed bytes plus two length-prefixed strings. Load reads them in a sequence
 * that differs from the field declarations, so that read sequence, not the declaration order,
 * defines the file format.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class SkillData {
	public static String[] names; // 技能名称
	public static byte[] branches; // 技能类型
	/**
	 * Private and filled by load, so only code in this class can read it.
	 */
	private static byte[] levels; // 技能等级
	public static short[][] baseValues; // 技能伤害范围
	public static short[][] valueGrowths; // 技能消耗范围
	public static byte[] levelDivisors; // 技能目标
	public static short[] baseMpCosts; // 技能冷却
	public static byte[] mpCostGrowths; // 技能元素
	public static short[] baseCooldowns; // 技能范围
	public static short[] cooldownGrowths; // 技能持续时间
	public static short[] effectDurations; // 技能威力
	public static boolean[] learnable; // 技能是否可学习
	public static String[] descriptions; // 技能描述
	public static byte[] requiredLevels; // 技能图标
	private static short count = 0;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/skill.dat".getClass()
				.getResourceAsStream("/res/access/skill.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			branches = new byte[count];
			levels = new byte[count];
			baseValues = new short[count][2];
			valueGrowths = new short[count][2];
			levelDivisors = new byte[count];
			baseMpCosts = new short[count];
			mpCostGrowths = new byte[count];
			baseCooldowns = new short[count];
			cooldownGrowths = new short[count];
			effectDurations = new short[count];
			learnable = new boolean[count];
			descriptions = new String[count];
			requiredLevels = new byte[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				branches[i] = in.readByte();
				levels[i] = in.readByte();
				// The two pair arrays are filled interleaved: slot 0 of baseValues and
				// valueGrowths, then levelDivisors, then slot 1 of each. At this point the file
				// therefore stores short, short, byte, short, short.
				baseValues[i][0] = in.readShort();
				valueGrowths[i][0] = in.readShort();
				levelDivisors[i] = in.readByte();
				baseValues[i][1] = in.readShort();
				valueGrowths[i][1] = in.readShort();
				baseMpCosts[i] = in.readShort();
				mpCostGrowths[i] = in.readByte();
				baseCooldowns[i] = in.readShort();
				cooldownGrowths[i] = in.readShort();
				effectDurations[i] = in.readShort();
				// Any nonzero byte reads as true, and only 0 gives false.
				learnable[i] = in.readBoolean();
				descriptions[i] = in.readUTF();
				requiredLevels[i] = in.readByte();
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
