package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class QuestData {
	public static String[] names; // 名称
	public static String[] descriptions; // 描述
	public static byte[] types; // 类型
	public static byte[] states; // 状态
	public static byte[] rewardTypes; // 奖励类型
	public static byte[] rewardFlags; // 奖励标志
	private static short count = 0;

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/quest.dat".getClass()
				.getResourceAsStream("/res/access/quest.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			descriptions = new String[count];
			types = new byte[count];
			states = new byte[count];
			rewardTypes = new byte[count];
			rewardFlags = new byte[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				descriptions[i] = in.readUTF();
				types[i] = in.readByte();
				states[i] = in.readByte();
				rewardTypes[i] = in.readByte();
				rewardFlags[i] = in.readByte();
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
