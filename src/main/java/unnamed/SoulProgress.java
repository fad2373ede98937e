/*
 * Tracks quest progress separately for three difficulty slots. Each slot holds a current stage, a
 * step for each of 20 stages, ten unlock flags, a bounty zone and three booleans. Most accessors
 * index by SaveManager.getDifficulty(), so they touch only the active slot. The current quest id
 * is questIdTable[stage][step], and the QuestData arrays are read at that id. save writes the
 * fields in the same order the stream constructor reads them.
 */
package unnamed;

import game.soullight.QuestData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SoulProgress
{
	// 内存数据
	private static final byte[][] questIdTable = {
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
	/**
	 * 3 by 20: only stages 0 to 19 have a stored step.
	 */
	private int[][] questSteps;
	private boolean unlocked[][];
	private byte[] bountyZones;
	private boolean flagsA[], flagsB[], flagsC[];

	public static final SoulProgress create(final int job)
	{
		return new SoulProgress(job);
	}

	public static final SoulProgress load(final DataInputStream dis) throws IOException
	{
		return new SoulProgress(dis);
	}

	private SoulProgress(final int job)
	{
		levels = new int[3];
		questSteps = new int[3][20];
		unlocked = new boolean[3][10];
		bountyZones = new byte[3];
		flagsA = new boolean[3];
		flagsB = new boolean[3];
		flagsC = new boolean[3];

		// Node 0 starts unlocked. The bounty zone starts at -1, which Switch's < 0 test reads as
		// none chosen. The stage starts at job * 10, so job 1 starts at stage 10.
		for (int i = 0; i < 3; i++)
		{
			unlocked[i][0] = true;
			bountyZones[i] = -1;
			levels[i] = job * 10;
		}
	}

	private SoulProgress(final DataInputStream dis) throws IOException
	{
		levels = new int[3];
		questSteps = new int[3][20];
		unlocked = new boolean[3][10];
		bountyZones = new byte[3];
		flagsA = new boolean[3];
		flagsB = new boolean[3];
		flagsC = new boolean[3];

		for (int i = 0; i < 3; i++)
		{
			// Each slot is 1 + 20 + 10 + 1 + 3 = 35 bytes, 105 in total. Values pass through
			// single bytes, so a level or step above 127 reads back negative.
			levels[i] = dis.readByte();
			for (int j = 0; j < 20; j++)
			{
				questSteps[i][j] = dis.readByte();
			}
			for (int j = 0; j < unlocked[i].length; j++)
			{
				unlocked[i][j] = dis.readBoolean();
			}
			bountyZones[i] = dis.readByte();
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
				dos.writeByte(questSteps[i][j]);
			}
			for (int j = 0; j < unlocked[i].length; j++)
			{
				dos.writeBoolean(unlocked[i][j]);
			}
			dos.writeByte(bountyZones[i]);
			dos.writeBoolean(flagsA[i]);
			dos.writeBoolean(flagsB[i]);
			dos.writeBoolean(flagsC[i]);
		}
	}

	public final int getLevel(final int slot)
	{
		return levels[slot];
	}

	public final int getCurrentLevel()
	{
		return levels[SaveManager.getDifficulty()];
	}

	public final int getCurrentStep()
	{
		return questSteps[SaveManager.getDifficulty()][levels[SaveManager.getDifficulty()]];
	}

	public final void setLevel(final int value)
	{
		levels[SaveManager.getDifficulty()] = value;
	}

	public final void setStep(final int stage, final int step)
	{
		questSteps[SaveManager.getDifficulty()][stage] = step;
	}

	// 题目数据

	public final int getCurrentId()
	{
		// Example: stage 10, step 3 gives questIdTable[10][3] = 56.
		return questIdTable[levels[SaveManager.getDifficulty()]][questSteps[SaveManager.getDifficulty()][levels[SaveManager.getDifficulty()]]];
	}

	public final int getBountyCount()
	{
		return QuestData.bountyCounts[getCurrentId()];
	}

	public final byte getCurrentIconA()
	{
		return QuestData.mapPointIds[getCurrentId()];
	}

	public final byte getCurrentIconB()
	{
		return QuestData.stageIds[getCurrentId()];
	}

	public final byte getCurrentIconC()
	{
		return QuestData.targetKinds[getCurrentId()];
	}

	public final byte getBountyZone()
	{
		return bountyZones[SaveManager.getDifficulty()];
	}

	public final void setBountyZone(final int value)
	{
		bountyZones[SaveManager.getDifficulty()] = (byte) value;
	}

	public final boolean isUnlocked(final int node)
	{
		return unlocked[SaveManager.getDifficulty()][node];
	}

	public final void unlock(final int node)
	{
		unlocked[SaveManager.getDifficulty()][node] = true;
	}

	public final void setFlag(final boolean value)
	{
		this.flagsC[SaveManager.getDifficulty()] = value;
	}

	public final boolean getFlag()
	{
		return this.flagsC[SaveManager.getDifficulty()];
	}
}
