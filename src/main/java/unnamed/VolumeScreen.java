/*
 * Lets the player step the volume through four fixed levels, with one key pair lowering and
 * another raising it. Each change is applied at once through Config.setVolume, and the current
 * label is highlighted.
 */
package unnamed;

public final class VolumeScreen extends ScrollPanel {
   private static final int[] volumeLevels = new int[]{0, 30, 60, 90};
   private static final String[] volumeLabels = new String[]{"关", "小", "中", "大"};
   /**
    * Starts from the saved volume divided by 30, e.g. 60 gives index 2 and so does 75.
    */
   private int levelIndex = Config.getVolume() / 30;

   public VolumeScreen(Scene parent) {
      super(null, 200, 80);
   }

   protected final boolean onKeyPress(int type, int key) {
      switch(type) {
      case 0:
         switch(key) {
         case 4:
         case 8192:
            if (this.levelIndex > 0) {
               --this.levelIndex;
               Config.setVolume(volumeLevels[this.levelIndex]);
            }
         // After lowering, control falls into default so the key still reaches super.
         default:
            return super.onKeyPress(type, key);
         case 8:
         case 32768:
            if (this.levelIndex < 3) {
               ++this.levelIndex;
               Config.setVolume(volumeLevels[this.levelIndex]);
            }

            return super.onKeyPress(type, key);
         }
      default:
         return super.onKeyPress(type, key);
      }
   }

   protected final void paintContent(OffsetGraphics g) {
      g.setColor(16777215);
      g.drawText("返回", this.getWidth() - 6, this.getHeight() - 6, 40);
      int step;
      // Labels sit at one to four fifths of the width, e.g. 40, 80, 120 and 160 when the panel is
      // 200 wide.
      int x = step = this.getWidth() / 5;
      UiRenderer.drawColoredText(g, "音量设置", this.getWidth() >> 1, 8, 17);

      for(int i = 0; i < volumeLevels.length; ++i) {
         if (i == this.levelIndex) {
            UiRenderer.drawColoredText(g, volumeLabels[i], x, 32, 17);
         } else {
            g.setColor(10526880);
            g.drawText(volumeLabels[i], x, 32, 17);
         }

         x += step;
      }

   }
}
