package game.soullight;

public final class ItemData {
	public static short count; // 道具数量
	public static String[] names;
	public static short[] values1;
	public static short[] values2;
	public static int[] values3;
	public static short[] values4;
	public static short[] values5;
	public static short[] values6;
	public static short[] values7;
	public static byte[] flags1;
	public static short[] values8;
	public static byte[] flags2;
	public static byte[] flags3;
	public static byte[] flags4;
	public static byte[] flags5;
	public static byte[] flags6;
	public static byte[] flags7;
	public static short[] values9;
	public static byte[] flags8;
	public static byte[] flags9;
	public static short[] values10;
	public static short[] values11;
	public static byte[][] matrix;
}
