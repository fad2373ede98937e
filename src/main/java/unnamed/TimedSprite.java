/*
 * A floating experience number: it draws the exp value and rises one pixel per update for a set
 * frame count, 8 by default, then deactivates itself.
 */
package unnamed;

public class TimedSprite extends Widget {
   private int exp;
   private int framesLeft;

   public TimedSprite(int exp, int x, int y) {
      this(exp, x, y, 8);
   }

   protected TimedSprite(int exp, int x, int y, int frames) {
      this.setPosition(x, y);
      this.exp = exp;
      this.framesLeft = frames;
   }

   protected final void update() {
      // From the default constructor it rises 8 pixels over 8 updates, and the ninth update calls
      // setActive(false).
      if(this.framesLeft > 0) {
         --this.framesLeft;
         this.moveBy(0, -1);
      } else {
         this.setActive(false);
      }
   }

   protected void paintContent(OffsetGraphics g) {
      UiRenderer.drawExp(g, this.exp, 0, 0);
   }
}
