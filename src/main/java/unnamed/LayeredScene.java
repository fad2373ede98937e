package unnamed;

import javax.microedition.lcdui.Image;

public class LayeredScene extends Container {
   private Image backBuffer;
   private OffsetGraphics graphics;
   private Container foreground = this.createForeground();
   private Container background;

   public LayeredScene() {
      this.foreground.initState();
      this.foreground.setParent(this);
      this.background = new Container();
      this.background.initState();
      this.background.setParent(this);
   }

   protected Container createForeground() {
      return new Container();
   }

   public final void resizeBuffer(int w, int h) {
      if(this.backBuffer != null) {
         this.backBuffer = null;
      }

      this.backBuffer = Image.createImage(w, h);
      this.graphics = new OffsetGraphics(this.backBuffer.getGraphics());
   }

   public final Container getForeground() {
      return this.foreground;
   }

   public final Container getBackground() {
      return this.background;
   }

   public void paint(OffsetGraphics g) {
      if(this.isVisible()) {
         if(this.graphics != null && this.foreground != null && this.getChildCount() <= 0) {
            this.paintBackground(this.graphics);
            this.paintContent(this.graphics);
         }

         int dx = this.getX();
         int dy = this.getY();
         g.translate(dx, dy);
         g.drawImage(this.backBuffer, 0, 0, 0);
         this.paintOverlay(g);
         this.paintSorted(g);
         g.translate(-dx, -dy);
      }

   }

   protected void paintContent(OffsetGraphics g) {
      this.foreground.paint(g);
   }

   protected void paintOverlay(OffsetGraphics g) {
      this.background.paint(g);
   }

   public void onEnter() {
   }

   public void onExit() {
   }

   private Widget findActiveTarget() {
      if(this.getChildCount() > 0) {
         int i = this.getChildCount();
         while(--i >= 0) {
            Widget widget;
            if((widget = this.getChild(i)).isLocked()) {
               return widget;
            }
         }
      }

      if(this.background.getChildCount() > 0) {
         int i = this.background.getChildCount();
         while(--i >= 0) {
            Widget widget;
            if((widget = this.background.getChild(i)).isLocked()) {
               return widget;
            }
         }
      }

      return this.foreground;
   }

   public void dispatchTouch(int x, int y) {
      Widget widget = this.findActiveTarget();
      if(widget != null) {
         if(widget.isActive()) {
            widget.dispatchKey(x, y);
         }

      } else {
         this.dispatchKey(x, y);
      }
   }

   public final void dispatchKey(int key, int x, int y) {
      Widget widget = this.findActiveTarget();
      if(widget != null) {
         if(widget.isActive()) {
            widget.onCommand(key, x, y);
         }

      } else {
         this.onCommand(key, x, y);
      }
   }

   public void onCommand(String s, int i) {
      switch(i) {
      case 0:
         Config.getInstance().closeMenu();
         break;
      case 1:
         Config.resume();
      }

   }

   public final boolean hasBackgroundChildren() {
      return this.background.getChildCount() > 0;
   }

   protected void update() {
      this.foreground.tick();
   }

   public void tick() {
      if(this.foreground != null && this.getChildCount() <= 0) {
         this.update();
      }

      this.background.tick();
      this.updateChildren();
   }

}
