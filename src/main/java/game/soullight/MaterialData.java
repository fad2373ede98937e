package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class MaterialData {
	private static short count;
	public static String[] names; // 名称
	public static byte[] types; // 类型
	public static int[] ids; // ID
	public static String[] paths; // 路径
	public static byte[] categories; // 分类
	public static byte[] flags; // 标志
	public static String[] descriptions; // 描述
	public static byte[] sizes; // 尺寸
	public static byte[] ranks; // 等级

	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/sucai.dat".getClass()
				.getResourceAsStream("/res/access/sucai.dat"));
		try {
			int i;
			count = in.readShort();
			names = new String[count];
			types = new byte[count];
			ids = new int[count];
			paths = new String[count];
			categories = new byte[count];
			flags = new byte[count];
			descriptions = new String[count];
			sizes = new byte[count];
			ranks = new byte[count];
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				types[i] = in.readByte();
				ids[i] = in.readInt();
				paths[i] = in.readUTF();
				categories[i] = in.readByte();
				flags[i] = in.readByte();
				descriptions[i] = in.readUTF();
				sizes[i] = in.readByte();
				ranks[i] = in.readByte();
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
