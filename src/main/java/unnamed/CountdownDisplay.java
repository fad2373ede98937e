/*
 * Draws a number centred on screen in a new style on each paint: D2, then D1, then D0. D0 repeats
 * while frameDelay counts down, and once it reaches 0 the selectable flag is cleared.
 */
package unnamed;

public final class CountdownDisplay extends Widget {
   private int phase;
   private String text;
   private int frameDelay;

   public CountdownDisplay(int number) {
      this.text = String.valueOf(number);
      this.phase = 0;
      this.frameDelay = 6;
      this.setSelectable(true);
      this.setVisible(true);
      // The vertical position is half of the screen height minus 64, e.g. 128 on a 320-pixel
      // screen.
      this.setPosition(Config.getScreenWidth() >> 1, Config.getScreenHeight() - 64 >> 1);
   }

   protected final void paintContent(OffsetGraphics g) {
      switch(this.phase) {
      case 0:
         UiRenderer.drawNumberD2(g, this.text, 0, 0, 3);
         this.phase = 1;
         return;
      case 1:
         UiRenderer.drawNumberD1(g, this.text, 0, 0, 3);
         this.phase = 2;
         return;
      case 2:
         UiRenderer.drawNumberD0(g, this.text, 0, 0, 3);
         if (this.frameDelay > 0) {
            --this.frameDelay;
         } else {
            this.setSelectable(false);
         }
      default:
      }
   }
}
