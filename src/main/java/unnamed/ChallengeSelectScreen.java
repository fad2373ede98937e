/*
 * Lists the arenas whose difficulty equals the saved difficulty and lets the player step through
 * them, showing each one's name, wrapped description, suggested level, fee and saved best record.
 * arenaIds maps list positions to arena table indices, selectedIndex is a position in that list,
 * and descLines holds the wrapped text of the selected arena. Confirming opens a PurchaseOption
 * that carries the fee and the arena index.
 */
package unnamed;

import game.soullight.ArenaData;
import game.soullight.LevelTables;
import java.util.Vector;

public final class ChallengeSelectScreen extends ScrollPanel {

   /**
    * Rectangles are x, y, width, height; the description wraps at width minus 16, which leaves 8
    * pixels on each side.
    */
   private static final short[] panelRect = {8, 38, 224, 136};
   private static final short[] logRect = {8, 176, 224, 112};
   private int selectedIndex;
   private String[] descLines;
   /**
    * Boxed arena indices in ascending order, since the constructor scans the table from 0.
    */
   private Vector arenaIds;


   public ChallengeSelectScreen(Scene scene) {
      super(scene);
      this.setTiles(LevelTables.skillIdsE, LevelTables.spriteIdsC);
      this.arenaIds = new Vector();

      for(int i = 0; i < ArenaData.count; ++i) {
         if(ArenaData.difficulties[i] == SaveManager.getDifficulty()) {
            this.arenaIds.addElement(new Integer(i));
         }
      }

      // selectedIndex is still 0 here, so at least one arena must match the difficulty or
      // elementAt(0) throws.
      this.descLines = MathUtil.wrapText(ArenaData.descriptions[this.getArenaId(this.selectedIndex)], OffsetGraphics.getDefaultFont(), panelRect[2] - 16);
   }

   private int getArenaId(int position) {
      return ((Integer)this.arenaIds.elementAt(position)).intValue();
   }

   /**
    * Every index change goes through here so descLines always matches the arena being shown.
    */
   private void select(int index) {
      this.selectedIndex = index;
      this.descLines = MathUtil.wrapText(ArenaData.descriptions[this.getArenaId(this.selectedIndex)], OffsetGraphics.getDefaultFont(), panelRect[2] - 16);
   }

   protected final boolean onKeyPress(int type, int key) {
      switch(type) {
      case 0:
         switch(key) {
         case 4:
         case 8192:
            // Stops at the first position; the key is still passed on to the parent either way.
            if(this.selectedIndex > 0) {
               this.select(this.selectedIndex - 1);
            }

            return super.onKeyPress(type, key);
         case 8:
         case 32768:
            // The last valid position is size - 1, so with three arenas the index stops at 2.
            if(this.selectedIndex < this.arenaIds.size() - 1) {
               this.select(this.selectedIndex + 1);
            }

            return super.onKeyPress(type, key);
         case 16:
         case 32:
         case 16384:
            // The fee comes from the arena's table entry and goes both into the message text and
            // into the option.
            int arena = this.getArenaId(this.selectedIndex);
            short fee = ArenaData.fees[arena];
            Config.getScreen().addChild(new PurchaseOption(this, "挑战需要收取手续费" + fee + "金，确定要挑战吗？", fee, arena));
            return super.onKeyPress(type, key);
         default:
            return super.onKeyPress(type, key);
         }
      default:
         return super.onKeyPress(type, key);
      }
   }

   protected final void paintContent(OffsetGraphics g) {
      int arena = this.getArenaId(this.selectedIndex);
      g.translate(panelRect[0], panelRect[1]);
      UiRenderer.drawPaneDark(g, 0, 0, panelRect[2], panelRect[3], 0);
      UiRenderer.drawColoredText(g, ArenaData.names[arena], panelRect[2] >> 1, 8, 17);
      g.setColor(4194304);

      for(int i = 0; i < this.descLines.length; ++i) {
         g.drawText(this.descLines[i], 8, 30 + i * OffsetGraphics.getDefaultFont().getHeight(), 20);
      }

      UiRenderer.drawColoredText(g, "建议等级:" + ArenaData.levels[arena] + "级", 8, panelRect[3] - 30, 36);
      UiRenderer.drawColoredText(g, "手续费:" + ArenaData.fees[arena] + "金", 8, panelRect[3] - 10, 36);
      // The arrows use the same bounds as the key handling, so each shows only when a move in that
      // direction is possible.
      if(this.selectedIndex > 0) {
         UiRenderer.drawArrow(g, 2, 0, panelRect[3] >> 1, 3, 2);
      }

      if(this.selectedIndex < this.arenaIds.size() - 1) {
         UiRenderer.drawArrow(g, 0, panelRect[2], panelRect[3] >> 1, 3, 2);
      }

      g.translate(-panelRect[0], -panelRect[1]);
      g.translate(logRect[0], logRect[1]);
      UiRenderer.drawPaneDark(g, 0, 0, logRect[2], logRect[3], 0);
      // Centered using the panel width; both rectangles are 224 wide, so the center is 112 either
      // way.
      UiRenderer.drawColoredText(g, "挑战纪录：", panelRect[2] >> 1, 8, 17);
      g.setColor(4194304);
      // Best values and rank appear only once the arena has been played at least once; otherwise
      // placeholder lines are drawn.
      if(SaveManager.getLevelStats().getPlayCount(arena) > 0) {
         g.drawText("消耗恢复:" + SaveManager.getLevelStats().getBestSteps(arena) + "次", 12, 28, 20);
         g.drawText("使用时间:" + SaveManager.getLevelStats().getBestTime(arena) + "秒", 12, 48, 20);
         g.drawText("总体评价:" + LevelStats.RANK_NAMES[SaveManager.getLevelStats().getRank(arena)], 12, 68, 20);
      } else {
         g.drawText("消耗恢复:无记录", 12, 28, 20);
         g.drawText("使用时间:无记录", 12, 48, 20);
         g.drawText("总体评价:无记录", 12, 68, 20);
      }

      g.translate(-logRect[0], -logRect[1]);
   }
}
