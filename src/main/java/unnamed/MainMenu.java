/*
 * Draws and drives the eight-entry title menu over its loading screen owner. update first plays an
 * intro that spreads the rows apart, then shrinks the highlight border gap after each move;
 * onKeyPress handles no keys itself until the intro ends, then moves the selection with
 * wrap-around and opens the chosen screen on the owner. paintContent lays out every row from
 * slideOffset and marks the selected one using highlightOffset.
 */
package unnamed;

import game.soullight.SoulLight;

import javax.microedition.lcdui.Image;

public final class MainMenu extends Widget {
   private LoadingScreen owner;
   private boolean introPlaying;
   private Image coverImage;
   private Image disabledBackImage;
   private Image enabledBackImage;
   private Image borderImage;
   /**
    * Row spacing in pixels, grown 0, 6, 12, 18 during the intro; the tick after it reaches 18 ends
    * the intro.
    */
   private int slideOffset;
   /**
    * Extra gap between the selected row and its border pieces, reset to 16 on each move and cut by
    * 6 a tick: 16, 10, 4, then -2, where it stops.
    */
   private int highlightOffset;
   private int selectedIndex;
   private Image logoImage;

   public MainMenu(LoadingScreen owner) {
      this.owner = owner;
      this.coverImage = Resources.loadImage("/res/cover_menu.png");
      this.disabledBackImage = Resources.loadImage("/res/ui/menu_disable_back.png");
      this.enabledBackImage = Resources.loadImage("/res/ui/menu_enabled_back.png");
      this.borderImage = Resources.loadImage("ui/menu_enabled_border.png");
      this.logoImage = Resources.loadImage("/res/byzd.png");
      this.introPlaying = true;
      this.highlightOffset = 16;
      this.setLocked(true);
   }

   private void setSelection(int index) {
      this.selectedIndex = index;
      this.highlightOffset = 16;
   }

   protected final void update() {
      if (this.introPlaying) {
         if (this.slideOffset < 18) {
            this.slideOffset += 6;
         } else {
            this.introPlaying = false;
         }
      } else if (this.highlightOffset > 0) {
         this.highlightOffset -= 6;
      }

   }

   protected final void paintContent(OffsetGraphics g) {
      // Rows start higher as spacing grows, so the block rises while it spreads: at spacing 18 the
      // first row sits 96 + 45 = 141 px above the bottom, and each next row 18 px lower.
      int y = Config.getScreenHeight() - 96 - (5 * this.slideOffset >> 1);
      int centerX = Config.getScreenWidth() >> 1;

      for(int i = 0; i < 8; ++i) {
         if (!this.introPlaying && i == this.selectedIndex) {
            g.drawImage(this.enabledBackImage, centerX, y, 3);
            g.drawImage(this.borderImage, centerX - 38 - this.highlightOffset, y, 10);
            // Border pieces sit 38 px either side of centre plus the shrinking gap; the right one
            // is drawn from the 11 by 16 corner of the border image with transform 2.
            g.drawImageRegion(this.borderImage, 0, 0, 11, 16, 2, centerX + 38 + this.highlightOffset, y, 6);
         } else {
            g.drawImage(this.disabledBackImage, centerX, y, 3);
         }

         // Each label is a 64 by 14 strip of the cover image, taken in row order.
         g.drawImageRegion(this.coverImage, 0, i * 14, 64, 14, 0, centerX, y, 3);
         y += this.slideOffset;
      }

      g.drawImage(this.logoImage, Config.getScreenWidth(), Config.getScreenHeight(), 40);
   }

   protected final boolean onKeyPress(int type, int key) {
      if (!this.introPlaying) {
         switch(type) {
         case 0:
            switch(key) {
            // Either code moves up, wrapping from the first entry to the last.
            case 1:
            case 2048:
               if (this.selectedIndex > 0) {
                  this.setSelection(this.selectedIndex - 1);
               } else {
                  this.setSelection(7);
               }

               return true;
            // Either code moves down, wrapping from the last entry to the first.
            case 2:
            case 131072:
               if (this.selectedIndex < 7) {
                  this.setSelection(this.selectedIndex + 1);
               } else {
                  this.setSelection(0);
               }

               return true;
            // Any of these codes confirms; entries 0 to 7 open hero select, difficulty select, a
            // page through the SoulLight client, rankings, a connection prompt, volume, the guide
            // and a promo screen.
            case 16:
            case 32:
            case 16384:
               switch(this.selectedIndex) {
               case 0:
                  this.owner.addChild(new HeroSelectForm(null));
                  break;
               case 1:
                  this.owner.addChild(new DifficultySelectScreen(null, (byte)1));
                  break;
               case 2:
                  SoulLight.createClient(null).openPage(2, 10);
                  break;
               case 3:
                  this.owner.addChild(new RankingScreen(null, false));
                  break;
               case 4:
                  this.owner.addChild(new GameCenterLink(this, "确定要连接到QQ游戏中心吗？"));
                  break;
               case 5:
                  this.owner.addChild(new VolumeScreen(null));
                  break;
               case 6:
                  this.owner.addChild(new GuideScreen(null));
                  break;
               case 7:
                  SoulLight.showPromoScreen(1);
               }

               return true;
            // Key 64 opens promo screen 0 and has no return, so it still reaches the parent
            // handler below.
            case 64:
               SoulLight.showPromoScreen(0);
            }
         }
      }

      return super.onKeyPress(type, key);
   }
}
