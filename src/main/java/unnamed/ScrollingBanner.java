/*
 * Draws a line of text with a one-pixel shadow and moves it on each draw call: it slides in from
 * the left 16 pixels at a time, holds at x 0 for 20 draws, slides back out, then sets a flag that
 * isFinished reports.
 */
package unnamed;

final class ScrollingBanner {
   private String text;
   private int offsetX;
   private int pauseTicks;
   private int textWidth;
   private boolean finished;
   private byte colorIndex;

   public ScrollingBanner(String text, byte colorIndex) {
      this.text = text;
      this.textWidth = OffsetGraphics.getDefaultFont().stringWidth(this.text);
      this.offsetX = -this.textWidth;
      this.pauseTicks = 20;
      this.colorIndex = colorIndex;
   }

   protected final void drawBanner(OffsetGraphics g, int x, int y) {
      g.setColor(MessageLog.getColors()[this.colorIndex][0]);
      g.drawText(this.text, 0 + this.offsetX + 1, y + 1, 20);
      g.setColor(MessageLog.getColors()[this.colorIndex][1]);
      g.drawText(this.text, 0 + this.offsetX, y, 20);
      if (this.pauseTicks > 0) {
         if (this.offsetX < 0) {
            // Math.min stops the text exactly at 0, so a width of 40 steps through -40, -24, -8,
            // 0.
            this.offsetX = Math.min(0, this.offsetX + 16);
         } else {
            --this.pauseTicks;
         }
      } else if (this.offsetX > -this.textWidth) {
         this.offsetX -= 16;
      } else {
         this.finished = true;
      }

   }

   static boolean isFinished(ScrollingBanner banner) {
      return banner.finished;
   }
}
