package unnamed;

public class TimedSprite extends Widget {
   private int imageId;
   private int framesLeft;

   public TimedSprite(int imageId, int x, int y) {
      this(imageId, x, y, 8);
   }

   protected TimedSprite(int imageId, int x, int y, int frames) {
      this.setPosition(x, y);
      this.imageId = imageId;
      this.framesLeft = frames;
   }

   protected final void update() {
      if(this.framesLeft > 0) {
         --this.framesLeft;
         this.moveBy(0, -1);
      } else {
         this.setActive(false);
      }
   }

   protected void paintContent(OffsetGraphics g) {
      UiRenderer.drawExp(g, this.imageId, 0, 0);
   }
}
