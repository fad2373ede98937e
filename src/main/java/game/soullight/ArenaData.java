package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class ArenaData {
	public static String[] names; // 名称
	public static byte[] types; // 类型
	public static byte[] levels; // 等级
	public static short[][] rewards; // 奖励
	public static String[] descriptions; // 描述
	public static byte[] flags1; // 标志1
	public static byte[] flags2; // 标志2
	public static short[] timeLimits; // 时间限制
	public static short[] scores; // 分数
	public static short count = 0;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/JJC.dat".getClass()
				.getResourceAsStream("/res/access/JJC.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			types = new byte[count];
			levels = new byte[count];
			rewards = new short[count][4];
			descriptions = new String[count];
			flags1 = new byte[count];
			flags2 = new byte[count];
			timeLimits = new short[count];
			scores = new short[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				types[i] = in.readByte();
				levels[i] = in.readByte();
				rewards[i][0] = in.readShort();
				rewards[i][1] = in.readShort();
				rewards[i][2] = in.readByte();
				rewards[i][3] = in.readByte();
				descriptions[i] = in.readUTF();
				flags1[i] = in.readByte();
				flags2[i] = in.readByte();
				timeLimits[i] = in.readShort();
				scores[i] = in.readShort();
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
