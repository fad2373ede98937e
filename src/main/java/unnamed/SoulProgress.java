package unnamed;

import game.soullight.QuestData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SoulProgress
{
	// 内存数据
	private static final byte[][] idTable = {
			// 0
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 12 },
			// 1
			{ 13, 14, 15, 16, 17, 18 },
			// 2
			{ 19, 20, 21, 22, 23, 24 },
			// 3
			{ 25, 26, 27, 28, 29, 30, 31, 32 },
			// 4
			{ 33, 34, 35, 36, 37 }, 
			// 5
			{ 38, 39, 40, 41 },
			// 6
			{ 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 106, 107 },
			// 7
			{},
			// 8
			{},
			// 9
			{},
			// 10
			{ 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 65 },
			// 11
			{ 66, 67, 68, 69, 70, 71 },
			// 12
			{ 72, 73, 74, 75, 76, 77 },
			// 13
			{ 78, 79, 80, 81, 82, 83, 84, 85 },
			// 14
			{ 86, 87, 88, 89, 90 }, 
			// 15
			{ 91, 92, 93, 94 },
			// 16
			{ 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 108, 109 },
			// 17
			{}, };

	// 档案数据
	private int[] levels;
	private int[][] slotIds;
	private boolean unlocked[][];
	private byte[] cooldowns;
	private boolean flagsA[], flagsB[], flagsC[];

	public static final SoulProgress create(final int chapterCount)
	{
		return new SoulProgress(chapterCount);
	}

	public static final SoulProgress load(final DataInputStream dis) throws IOException
	{
		return new SoulProgress(dis);
	}

	private SoulProgress(final int chapterCount)
	{
		levels = new int[3];
		slotIds = new int[3][20];
		unlocked = new boolean[3][10];
		cooldowns = new byte[3];
		flagsA = new boolean[3];
		flagsB = new boolean[3];
		flagsC = new boolean[3];

		for (int i = 0; i < 3; i++)
		{
			unlocked[i][0] = true;
			cooldowns[i] = -1;
			levels[i] = chapterCount * 10;
		}
	}

	private SoulProgress(final DataInputStream dis) throws IOException
	{
		levels = new int[3];
		slotIds = new int[3][20];
		unlocked = new boolean[3][10];
		cooldowns = new byte[3];
		flagsA = new boolean[3];
		flagsB = new boolean[3];
		flagsC = new boolean[3];

		for (int i = 0; i < 3; i++)
		{
			levels[i] = dis.readByte();
			for (int j = 0; j < 20; j++)
			{
				slotIds[i][j] = dis.readByte();
			}
			for (int j = 0; j < unlocked[i].length; j++)
			{
				unlocked[i][j] = dis.readBoolean();
			}
			cooldowns[i] = dis.readByte();
			flagsA[i] = dis.readBoolean();
			flagsB[i] = dis.readBoolean();
			flagsC[i] = dis.readBoolean();
		}
	}

	public final void save(final DataOutputStream dos) throws IOException
	{
		for (int i = 0; i < 3; i++)
		{
			dos.writeByte(levels[i]);
			for (int j = 0; j < 20; j++)
			{
				dos.writeByte(slotIds[i][j]);
			}
			for (int j = 0; j < unlocked[i].length; j++)
			{
				dos.writeBoolean(unlocked[i][j]);
			}
			dos.writeByte(cooldowns[i]);
			dos.writeBoolean(flagsA[i]);
			dos.writeBoolean(flagsB[i]);
			dos.writeBoolean(flagsC[i]);
		}
	}

	public final int getLevel(final int cooldownIndex)
	{
		return levels[cooldownIndex];
	}

	public final int getCurrentLevel()
	{
		return levels[SaveManager.getCurrentSlot()];
	}

	public final int getCurrentSlot()
	{
		return slotIds[SaveManager.getCurrentSlot()][levels[SaveManager.getCurrentSlot()]];
	}

	public final void setLevel(final int value)
	{
		levels[SaveManager.getCurrentSlot()] = value;
	}

	public final void setSlot(final int slotNumber, final int charmNumber)
	{
		slotIds[SaveManager.getCurrentSlot()][slotNumber] = charmNumber;
	}

	// 题目数据

	public final int getCurrentId()
	{
		return idTable[levels[SaveManager.getCurrentSlot()]][slotIds[SaveManager.getCurrentSlot()][levels[SaveManager.getCurrentSlot()]]];
	}

	public final int getCurrentName()
	{
		return QuestData.rewardFlags[getCurrentId()];
	}

	public final byte getCurrentIconA()
	{
		return QuestData.types[getCurrentId()];
	}

	public final byte getCurrentIconB()
	{
		return QuestData.states[getCurrentId()];
	}

	public final byte getCurrentIconC()
	{
		return QuestData.rewardTypes[getCurrentId()];
	}

	public final byte getCooldown()
	{
		return cooldowns[SaveManager.getCurrentSlot()];
	}

	public final void setCooldown(final int value)
	{
		cooldowns[SaveManager.getCurrentSlot()] = (byte) value;
	}

	public final boolean isUnlocked(final int ix)
	{
		return unlocked[SaveManager.getCurrentSlot()][ix];
	}

	public final void unlock(final int ix)
	{
		unlocked[SaveManager.getCurrentSlot()][ix] = true;
	}

	public final void setFlag(final boolean C)
	{
		this.flagsC[SaveManager.getCurrentSlot()] = C;
	}

	public final boolean getFlag()
	{
		return this.flagsC[SaveManager.getCurrentSlot()];
	}
}
