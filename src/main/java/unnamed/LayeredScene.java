/*
 * A scene with three layers: a foreground painted into an off-screen image, an overlay, and the
 * scene's own children drawn on top. The foreground is repainted and ticked only while the scene
 * has no children, so an added child freezes the buffered picture beneath it. Key and pointer
 * input go to the topmost locked child, then to the topmost locked overlay child, else to the
 * foreground. resizeBuffer has to run before the first paint, because paint draws backBuffer
 * unconditionally.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class LayeredScene extends Container {
   private Image backBuffer;
   private OffsetGraphics bufferGraphics;
   /**
    * Set through the overridable createForeground during field initialization, so a subclass
    * override runs before that subclass's own fields are assigned.
    */
   private Container foreground = this.createForeground();
   private Container overlay;

   public LayeredScene() {
      this.foreground.initState();
      this.foreground.setParent(this);
      this.overlay = new Container();
      this.overlay.initState();
      this.overlay.setParent(this);
   }

   protected Container createForeground() {
      return new Container();
   }

   public final void resizeBuffer(int w, int h) {
      if(this.backBuffer != null) {
         this.backBuffer = null;
      }

      this.backBuffer = Image.createImage(w, h);
      this.bufferGraphics = new OffsetGraphics(this.backBuffer.getGraphics());
   }

   public final Container getForeground() {
      return this.foreground;
   }

   public final Container getOverlay() {
      return this.overlay;
   }

   public void paint(OffsetGraphics g) {
      if(this.isVisible()) {
         // The buffer is refreshed only when no child sits on the scene; otherwise the last
         // buffered frame is reused as a static backdrop.
         if(this.bufferGraphics != null && this.foreground != null && this.getChildCount() <= 0) {
            this.paintBackground(this.bufferGraphics);
            this.paintContent(this.bufferGraphics);
         }

         int dx = this.getX();
         int dy = this.getY();
         g.translate(dx, dy);
         g.drawImage(this.backBuffer, 0, 0, 0);
         // The order sets the stacking: the buffer image first, then the overlay, then paintSorted
         // for the scene's own children.
         this.paintOverlay(g);
         this.paintSorted(g);
         g.translate(-dx, -dy);
      }

   }

   protected void paintContent(OffsetGraphics g) {
      this.foreground.paint(g);
   }

   protected void paintOverlay(OffsetGraphics g) {
      this.overlay.paint(g);
   }

   public void onEnter() {
   }

   public void onExit() {
   }

   private Widget findActiveTarget() {
      // Searches from the last child down, so the most recently added locked child wins.
      if(this.getChildCount() > 0) {
         int i = this.getChildCount();
         while(--i >= 0) {
            Widget widget;
            if((widget = this.getChild(i)).isLocked()) {
               return widget;
            }
         }
      }

      if(this.overlay.getChildCount() > 0) {
         int i = this.overlay.getChildCount();
         while(--i >= 0) {
            Widget widget;
            if((widget = this.overlay.getChild(i)).isLocked()) {
               return widget;
            }
         }
      }

      // Falls back to the foreground when neither layer has a locked child.
      return this.foreground;
   }

   public void dispatchKeyEvent(int type, int key) {
      Widget widget = this.findActiveTarget();
      if(widget != null) {
         // An inactive target swallows the event instead of passing it on.
         if(widget.isActive()) {
            widget.dispatchKey(type, key);
         }

      } else {
         this.dispatchKey(type, key);
      }
   }

   public final void dispatchPointer(int action, int x, int y) {
      Widget widget = this.findActiveTarget();
      if(widget != null) {
         if(widget.isActive()) {
            widget.onCommand(action, x, y);
         }

      } else {
         this.onCommand(action, x, y);
      }
   }

   public void onCommand(String label, int index) {
      // Index 0 closes the menu and 1 resumes; any other index does nothing.
      switch(index) {
      case 0:
         Config.getInstance().closeMenu();
         break;
      case 1:
         Config.resume();
      }

   }

   public final boolean hasOverlayChildren() {
      return this.overlay.getChildCount() > 0;
   }

   protected void update() {
      this.foreground.tick();
   }

   public void tick() {
      // The foreground stops updating while a child is on the scene, but the overlay and the
      // children still tick every frame.
      if(this.foreground != null && this.getChildCount() <= 0) {
         this.update();
      }

      this.overlay.tick();
      this.updateChildren();
   }

}
