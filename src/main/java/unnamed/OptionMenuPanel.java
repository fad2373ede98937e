/*
 * Lists the difficulty names for the save slot selected in the owning DifficultySelectScreen,
 * dimming levels above that slot's unlocked difficulty and framing the current choice. Up and down
 * move the selection, and confirm applies it only if that level is unlocked.
 */
package unnamed;

/**
 * 难度选择列表面板。
 */
final class OptionMenuPanel extends ScrollPanel {
   // 当前选中的难度级别
   private int selected;
   private final DifficultySelectScreen owner;

   public OptionMenuPanel(DifficultySelectScreen owner, Scene parentScene) {
      super(parentScene, 128, 80);
      this.owner = owner;
   }

   protected final void paintContent(OffsetGraphics g) {
      int centerX = this.getWidth() >> 1;
      int rowHeight;
      // Rows are a quarter of the height apart, starting one row down, so at height 80 the names
      // sit at y 20, 40 and 60.
      int y = rowHeight = this.getHeight() / 4;

      for(int i = 0; i < 3; ++i) {
         if (i <= SaveManager.getUnlockedDifficulty(DifficultySelectScreen.getSelectedSlot(this.owner))) {
            g.setColor(16777215);
         } else {
            g.setColor(6579300);
         }

         g.drawText(DifficultySelectScreen.getDifficultyNames()[i], centerX, y, 3);
         y += rowHeight;
      }

      int textWidth = OffsetGraphics.getDefaultFont().stringWidth(DifficultySelectScreen.getDifficultyNames()[this.selected]);
      int textHeight = OffsetGraphics.getDefaultFont().getHeight();
      // Uses the same row spacing as the names; the half-sizes (size + 8) >> 1 leave 4 pixels of
      // padding around the text.
      int cursorY = rowHeight + this.selected * rowHeight;
      UiRenderer.drawCursorFrame(g, centerX, cursorY, textWidth + 8 >> 1, textHeight + 8 >> 1);
   }

   protected final boolean onKeyPress(int type, int keys) {
      if (getState() == 1) {
         switch(type) {
         case 0:
            switch(keys) {
            case 1:
            case 2048:
               if (this.selected > 0) {
                  --this.selected;
               }
               break;
            case 2:
            case 131072:
               if (this.selected < DifficultySelectScreen.getDifficultyNames().length - 1) {
                  ++this.selected;
               }
               break;
            case 16:
            case 32:
            case 16384:
               // Locked levels can be highlighted, but confirming one does nothing.
               if (this.selected <= SaveManager.getUnlockedDifficulty(DifficultySelectScreen.getSelectedSlot(this.owner))) {
                  SaveManager.setDifficulty(this.selected);
                  DifficultySelectScreen.showLoadingMessage(DifficultySelectScreen.getSelectedSlot(this.owner));
               }
            }
         }
      }

      return super.onKeyPress(type, keys);
   }
}
