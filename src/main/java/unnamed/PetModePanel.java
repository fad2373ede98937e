/*
 * A scroll panel for choosing the pet mode. paintContent draws a dark pane at (10, 96) sized
 * 218x116 with the hero's level, the three mode names (attack, follow, hide) and a cursor, then
 * animates a mount sprite. The hero's rank stores the active mode: the matching name is drawn in
 * color, and onKeyPress moves modeIndex between 0 and 2 and writes it with setRank on confirm.
 */
package unnamed;

import game.soullight.LevelTables;

public final class PetModePanel extends ScrollPanel {
   private static final short[] panelRect = new short[]{(short)10, (short)96, (short)218, (short)116};
   private static final short[] iconIds = new short[]{(short)164, (short)165};
   private static final String[] modeNames = new String[]{"攻击", "跟随", "隐藏"};
   private TrackWalker petSprite;
   private int modeIndex;

   public PetModePanel(Scene scene) {
      super(scene);
      this.petSprite = new TrackWalker(Resources.loadSprite("nanzhujue_zuoji"));
      this.petSprite.setPosition(48, 160);
      this.petSprite.setRow(4);
      this.petSprite.setVisible(true);
      this.petSprite.getSprite().loadImages();
   }

   protected final void paintContent(OffsetGraphics g) {
      // Everything up to the opposite translate is drawn relative to the pane's corner; the pet
      // sprite is painted afterwards in the panel's own coordinates.
      g.translate(panelRect[0], panelRect[1]);
      UiRenderer.drawPaneDark(g, 0, 0, panelRect[2], panelRect[3], 0);
      UiRenderer.drawWordARow(g, iconIds, 80, 8, 20);
      UiRenderer.drawLevel(g, SaveManager.getHero().getLevel(), 110, 12, 20);
      UiRenderer.drawWordARow(g, LevelTables.statusLabel, 80, 28, 20);
      UiRenderer.drawNumberA(g, String.valueOf(SaveManager.getHero().getLevel()), 0, 134, 32, 20);
      UiRenderer.drawColoredText(g, "行为模式:", 80, 58, 6);

      for(int i = 0; i < 3; ++i) {
         // Rows are 20 pixels apart starting at y 58, so mode 2 sits at y 98; the current rank
         // gets colored text and the others a fixed plain color.
         if(SaveManager.getHero().getRank() == i) {
            UiRenderer.drawColoredText(g, modeNames[i], 176, 58 + i * 20, 3);
         } else {
            g.setColor(4194304);
            g.drawText(modeNames[i], 176, 58 + i * 20, 3);
         }
      }

      UiRenderer.drawCursorFrame(g, 176, 58 + this.modeIndex * 20, 24, 12);
      g.translate(-panelRect[0], -panelRect[1]);
      // The sprite is ticked inside paint, so its animation advances once per drawn frame.
      this.petSprite.tick();
      this.petSprite.paint(g);
   }

   protected final boolean onKeyPress(int type, int keys) {
      switch(type) {
      case 0:
         switch(keys) {
         // Keys 1 and 2048 lower modeIndex and keys 2 and 131072 raise it, clamped at 0 and 2
         // without wrapping.
         case 1:
         case 2048:
            if(this.modeIndex > 0) {
               --this.modeIndex;
            }
            break;
         case 2:
         case 131072:
            if(this.modeIndex < 2) {
               ++this.modeIndex;
            }
            break;
         case 16:
         case 32:
         case 16384:
            // Confirming the mode that is already active does nothing, so the message appears only
            // on a real change.
            if(this.modeIndex != SaveManager.getHero().getRank()) {
               SaveManager.getHero().setRank(this.modeIndex);
               Config.getScreen().addChild(new MessageBox(new StringBuffer().append("宠物模式切换为|cff0000").append(modeNames[this.modeIndex]).append("|").toString(), 30, true));
            }
         }
      // Case 0 has no return or break, so it falls through and every key event also reaches the
      // superclass handler.
      default:
         return super.onKeyPress(type, keys);
      }
   }
}
