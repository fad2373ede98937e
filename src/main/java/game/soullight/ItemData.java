/*
 * Declares public static parallel arrays and a count but no method, so every array is null and
 * count is 0 until code outside this class assigns them.
 */
package game.soullight;

public final class ItemData {
	public static short count; // 道具数量
	public static String[] names;
	public static short[] values1;
	public static short[] values2;
	public static int[] baseHp;
	public static short[] hpGrowth;
	public static short[] baseAttack;
	public static short[] attackGrowth;
	public static short[] baseMagicDefense;
	public static byte[] defenseGrowth;
	public static short[] maxMp;
	public static byte[] scores;
	public static byte[] baseHitRate;
	public static byte[] hitRateGrowth;
	public static byte[] baseDodge;
	public static byte[] dodgeGrowth;
	public static byte[] goldRewards;
	public static short[] baseDefense;
	public static byte[] flags8;
	public static byte[] stateTicks;
	public static short[] values10;
	public static short[] values11;
	/**
	 * Being an array of arrays, each row may have its own length.
	 */
	public static byte[][] boundsSizes;
}
