/*
 * Keeps per-level arena records (play count, best steps, best time and rank) in four parallel
 * arrays sized by ArenaData.count, and turns steps and time into a rank from 0 to 5 through two
 * threshold tables. Records are read and written in the same per-level order of int, int, int,
 * byte, so loading lines up only when the level count matches the one used at save time.
 * recordResult updates one level and may unlock a title on the hero.
 */
package unnamed;

import game.soullight.ArenaData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LevelStats {
   /**
    * Rank thresholds, loosest first: tier i needs steps at most STEP_LIMITS[i] and time at most
    * TIME_LIMITS[i]; RANK_NAMES lines up by the same index.
    */
   private static final int[] STEP_LIMITS = new int[]{20, 12, 8, 5, 3, 0};
   private static final int[] TIME_LIMITS = new int[]{600, 360, 240, 120, 60, 30};
   public static final String[] RANK_NAMES = new String[]{"新手", "高手", "专家", "达人", "大师", "神级"};
   private int[] playCounts;
   private int[] bestSteps;
   private int[] bestTimes;
   private byte[] ranks;

   public static final LevelStats load(DataInputStream in) throws IOException {
      return new LevelStats(in);
   }

   public static final LevelStats createEmpty() {
      return new LevelStats();
   }

   private LevelStats(DataInputStream in) throws IOException {
      short count = ArenaData.count;
      this.playCounts = new int[count];
      this.bestSteps = new int[count];
      this.bestTimes = new int[count];
      this.ranks = new byte[count];

      for(int i = 0; i < count; ++i) {
         this.playCounts[i] = in.readInt();
         this.bestSteps[i] = in.readInt();
         this.bestTimes[i] = in.readInt();
         this.ranks[i] = in.readByte();
      }

   }

   /**
    * The first play always sets the bests; later plays replace them only when both steps and time
    * are strictly lower, so a run that beats one but ties or loses the other changes nothing.
    */
   public final void recordResult(int level, int steps, int time) {
      if (this.playCounts[level] <= 0) {
         this.bestSteps[level] = steps;
         this.bestTimes[level] = time;
      } else if (steps < this.bestSteps[level] && time < this.bestTimes[level]) {
         this.bestSteps[level] = steps;
         this.bestTimes[level] = time;
      }

      // Limits fall with the index, so the loop keeps the last, tightest tier met: steps 7 meet
      // 20, 12 and 8 but not 5, giving 2; steps over 20 also give 0.
      int stepRank = 0;

      int i;
      for(i = 0; i < STEP_LIMITS.length; ++i) {
         if (this.bestSteps[level] <= STEP_LIMITS[i]) {
            stepRank = i;
         }
      }

      int timeRank = 0;

      for(i = 0; i < TIME_LIMITS.length; ++i) {
         if (this.bestTimes[level] <= TIME_LIMITS[i]) {
            timeRank = i;
         }
      }

      // The final rank is the weaker of the two tiers: steps 7 (tier 2) with time 100 (tier 3)
      // gives 2.
      this.ranks[level] = (byte)Math.min(stepRank, timeRank);
      // A rank at or above the level's title threshold calls unlockTitle on every such result, not
      // only the first.
      if (this.ranks[level] >= ArenaData.titleRanks[level]) {
         byte titleId = ArenaData.titleIds[level];
         SaveManager.getHero().unlockTitle(titleId, true);
      }

      // Counted last, so the first-play check above sees zero.
      ++this.playCounts[level];
   }

   private LevelStats() {
      short count = ArenaData.count;
      this.playCounts = new int[count];
      this.bestSteps = new int[count];
      this.bestTimes = new int[count];
      this.ranks = new byte[count];

      // A fresh record uses -1 to mean no rank yet.
      for(int i = 0; i < count; ++i) {
         this.ranks[i] = -1;
      }

   }

   public final void save(DataOutputStream out) throws IOException {
      short count = ArenaData.count;

      for(int i = 0; i < count; ++i) {
         out.writeInt(this.playCounts[i]);
         out.writeInt(this.bestSteps[i]);
         out.writeInt(this.bestTimes[i]);
         out.writeByte(this.ranks[i]);
      }

   }

   /**
    * Same ranking as recordResult for a single run, without touching stored records.
    */
   public static final byte computeRank(int steps, int time) {
      byte rank = 0;

      byte i;
      for(i = 0; i < STEP_LIMITS.length; ++i) {
         if (steps <= STEP_LIMITS[i]) {
            rank = i;
         }
      }

      byte stepRank = rank;
      rank = 0;

      for(i = 0; i < TIME_LIMITS.length; ++i) {
         if (time <= TIME_LIMITS[i]) {
            rank = i;
         }
      }

      return (byte)Math.min(stepRank, rank);
   }

   public final int getRank(int level) {
      return this.ranks[level];
   }

   public final int getPlayCount(int level) {
      return this.playCounts[level];
   }

   public final int getBestSteps(int level) {
      return this.bestSteps[level];
   }

   public final int getBestTime(int level) {
      return this.bestTimes[level];
   }
}
