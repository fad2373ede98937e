/*
 * Loads the arena table from the classpath resource /res/access/JJC.dat into static parallel
 * arrays, one slot per arena, so index i of every array belongs to the same entry. The big-endian
 * file holds a signed short count followed by that many records, and the arrays stay null until
 * load runs.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class ArenaData {
	public static String[] names; // 名称
	public static byte[] difficulties; // 类型
	public static byte[] levels; // 等级
	public static short[][] monsterKinds; // 奖励
	public static String[] descriptions; // 描述
	public static byte[] titleIds; // 标志1
	public static byte[] titleRanks; // 标志2
	public static short[] fees; // 时间限制
	public static short[] rewardGold; // 分数
	public static short count = 0;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/JJC.dat".getClass()
				.getResourceAsStream("/res/access/JJC.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			difficulties = new byte[count];
			levels = new byte[count];
			monsterKinds = new short[count][4];
			descriptions = new String[count];
			titleIds = new byte[count];
			titleRanks = new byte[count];
			fees = new short[count];
			rewardGold = new short[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				difficulties[i] = in.readByte();
				levels[i] = in.readByte();
				monsterKinds[i][0] = in.readShort();
				monsterKinds[i][1] = in.readShort();
				// The third and fourth values are single bytes widened into the short row, so a
				// stored 0xFF arrives as -1. Each record totals 14 fixed bytes plus two
				// length-prefixed strings.
				monsterKinds[i][2] = in.readByte();
				monsterKinds[i][3] = in.readByte();
				descriptions[i] = in.readUTF();
				titleIds[i] = in.readByte();
				titleRanks[i] = in.readByte();
				fees[i] = in.readShort();
				rewardGold[i] = in.readShort();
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
