/*
 * A 12×12 cursor on the big map. update moves it 8 units per held direction on each call,
 * setBounds keeps it inside the map, and onMoved reports each new position back to the map. Key
 * presses and movement take effect only while the map's canMoveCursor() is true.
 */
package unnamed;

public final class MapCursor extends Widget {
   private BigMapScreen map;

   public MapCursor(BigMapScreen map) {
      this.map = map;
      this.setSize(12, 12);
      this.setLocked(true);
   }

   protected final boolean onKeyPress(int type, int key) {
      switch(type) {
      case 0:
         switch(key) {
         case 16:
         case 32:
         case 16384:
            if (this.map.canMoveCursor()) {
               this.map.enterSelectedNode();
            }

            // The key is never reported as consumed, whichever branch runs.
            return false;
         case 64:
            if (this.map.canMoveCursor()) {
               this.map.pushScene(new MainMenuScreen(null));
            }

            return false;
         default:
            return false;
         }
      default:
         return false;
      }
   }

   protected final void paintContent(OffsetGraphics g) {
      UiRenderer.drawCursorFrame(g, 0, 0, this.getWidth(), this.getHeight());
   }

   protected final void onMoved(int oldX, int oldY, int x, int y) {
      this.map.onCursorMoved(x, y);
   }

   /**
    * x is clamped to [width, mapWidth − width], e.g. [12, 228] on a 240-wide map, and y likewise.
    * The upper clamp runs last, so it wins when the map is narrower than twice the cursor.
    */
   public final void setBounds(int x, int y, int width, int height) {
      if (x < this.getWidth()) {
         x = this.getWidth();
      }

      if (y < this.getHeight()) {
         y = this.getHeight();
      }

      if (x > this.map.getMapWidth() - this.getWidth()) {
         x = this.map.getMapWidth() - this.getWidth();
      }

      if (y > this.map.getMapHeight() - this.getHeight()) {
         y = this.map.getMapHeight() - this.getHeight();
      }

      super.setBounds(x, y, width, height);
   }

   public final void update() {
      if (this.map.canMoveCursor()) {
         if (Config.isRightHeld()) {
            this.moveBy(8, 0);
         }

         if (Config.isDownHeld()) {
            this.moveBy(0, 8);
         }

         if (Config.isLeftHeld()) {
            this.moveBy(-8, 0);
         }

         if (Config.isUpHeld()) {
            this.moveBy(0, -8);
         }
      }

   }
}
