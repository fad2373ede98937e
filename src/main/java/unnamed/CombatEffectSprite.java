/*
 * A combat popup that draws one fixed image at its origin, taken from the shared image cache
 * according to its kind: miss, crash, parry or resist.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CombatEffectSprite extends AnimatedTextSprite {
   private Image icon;

   public CombatEffectSprite(String kind, int x, int y) {
      super(kind, x, y);
      // Any other kind leaves the icon unset.
      if (kind.equals("miss")) {
         this.icon = ImageCache.instance.missImage;
      } else if (kind.equals("crash")) {
         this.icon = ImageCache.instance.crashImage;
      } else if (kind.equals("parry")) {
         this.icon = ImageCache.instance.parryImage;
      } else if (kind.equals("resist")) {
         this.icon = ImageCache.instance.resistImage;
      }

   }

   protected final void paintContent(OffsetGraphics g) {
      g.drawImage(this.icon, 0, 0, 3);
   }
}
