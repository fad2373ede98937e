/*
 * Plays paged story text that fades in from black to white, holds for five seconds, fades out,
 * then moves to the next page or ends the story. Chapter 0 starts music and shows a picture per
 * page, chapter 1 one fixed picture, and a negative chapter shows the single last line centred.
 * finishStory decides what follows by chapter, and skip lets other code in the package end it
 * early.
 */
package unnamed;

import game.soullight.MenuScene;
import game.soullight.SoulLight;

import javax.microedition.lcdui.Image;

public final class StoryScene extends MenuScene {
   /**
    * Pages per chapter; the last entry serves any negative chapter.
    */
   private static final String[][] STORY_TEXT = new String[][]{{"古老的空中神殿，传说是创世之神建造用来守护这片大陆的。曾经，巨龙在这里栖息。守望着大陆的和平与宁静。", "上古时代的巨龙之战早已成为传说，不会有人还记得，几千年前翱翔天空的巨龙，驱逐了恶魔，同时也付出了惨痛的代价。", "当恶魔的爪牙再次伸像这片大陆时，巨龙却早已不在天际，传说早已淡漠在时间的沙流中。而现在，捍卫这片大陆的是一个名叫“龙骑士”的议会组织。第二次圣战的帷幕，正慢慢的拉开。"}, {"随着将军的倒下，恶魔的第二次入侵计划随着强大的龙骑士团攻击土崩瓦解。", "但这一切并不会就这样结束，因为第二次恶魔入侵真正的目的已经达成了。即便掌握龙神殿的计划被破坏，恶魔们相信，最终暗黑龙会亲自降临来终结这一切。", "当红龙之王沃尔克来到暗黑龙复活之地，妄图摧毁正在进行的黑暗仪式时，却被正在吸收黑暗能量的暗黑龙整个吞噬了。这次入侵只不过是一个前奏。", "至此之后，一个无比强大且邪恶的生物将从这片大陆上诞生。而等待主角们的是一场真正的旷世浩劫。"}, {"游戏失败"}};
   /**
    * Indexed by the current difficulty when chapter 1 ends: 0 and 1 announce the next unlock, 2
    * says all are done.
    */
   private static final String[] DIFFICULTY_HINTS = new String[]{"普通难度游戏已通关，|cff0000噩梦难度|已开启，可以在读取记录时选择游戏的|cff0000噩梦难度|。当前的游戏进度已自动保存。", "噩梦难度游戏已通关，|cff0000地狱难度|已开启，可以在读取记录时选择游戏的|cff0000地狱难度|。当前的游戏进度已自动保存。", "已完成所有的游戏难度，现在可以自由的进行游戏，当前的游戏进度已自动保存"};
   private int chapter;
   private int page;
   private int textColor;
   private boolean pageShown;
   private String[] lines;
   private Image image;
   private int holdTicks;

   public StoryScene(int chapter) {
      this.chapter = chapter;
      // A negative chapter takes the last entry's lines unwrapped, and its page never advances.
      if (this.chapter < 0) {
         this.lines = STORY_TEXT[STORY_TEXT.length - 1];
      } else {
         this.lines = MathUtil.wrapText(STORY_TEXT[chapter][this.page], OffsetGraphics.getDefaultFont(), Config.getScreenWidth() - 16);
      }

      if (this.chapter == 0) {
         Config.playMusic(5);
         this.image = Resources.loadImage("/res/story/" + this.page + ".png");
      } else if (chapter == 1) {
         this.image = Resources.loadImage("/res/story/0.png");
      }

      this.setLocked(true);
   }

   public final Container createForeground() {
      return new KeyHandler(this);
   }

   private void finishStory() {
      switch(this.chapter) {
      case 0:
         Config.setScreen(SoulLight.createGameController(0));
         break;
      case 1:
         // The unlock is capped at 2, so finishing difficulty 2 unlocks nothing new but still
         // shows the final hint; this case saves but does not replace the screen.
         if (SaveManager.getDifficulty() < 3) {
            SaveManager.setUnlockedDifficulty(SaveManager.getHero().getJob(), Math.min(2, SaveManager.getDifficulty() + 1));
            Config.getScreen().addChild(new BackCommand(this, DIFFICULTY_HINTS[SaveManager.getDifficulty()]));
         }

         SaveManager.saveAll();
         break;
      default:
         Config.setScreen(SoulLight.createTitleScreen());
      }

   }

   protected final void update() {
      // Tick order is hold, then fade out, then fade in. Each fade step moves all three channels
      // by 0x080808; from 0 it takes 32 steps, the last one clamped, to reach 0xFFFFFF, and the
      // same to fall back.
      if (this.holdTicks > 0) {
         --this.holdTicks;
      } else if (this.pageShown) {
         // fade the text colour out in steps of 0x080808
         if (this.textColor > 0) {
            this.textColor = Math.max(0, this.textColor - 526344);
         } else {
            this.pageShown = false;
            if (this.chapter >= 0 && this.page < STORY_TEXT[this.chapter].length - 1) {
               ++this.page;
               this.lines = MathUtil.wrapText(STORY_TEXT[this.chapter][this.page], OffsetGraphics.getDefaultFont(), Config.getScreenWidth() - 16);
               switch(this.chapter) {
               case 0:
                  // Only chapter 0 swaps the picture per page; chapter 1 keeps its single image.
                  this.image = Resources.loadImage("/res/story/" + this.page + ".png");
               default:
               }
            } else {
               this.finishStory();
            }
         }
      } else if (this.textColor < 16777215) {
         this.textColor = Math.min(this.textColor + 526344, 16777215);
      } else {
         this.pageShown = true;
         // Five seconds in frames, e.g. 100 at 50 ms a frame.
         this.holdTicks = 5000 / Config.frameMillis;
      }

   }

   protected final void paintContent(OffsetGraphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      int textHeight = this.lines.length * OffsetGraphics.getDefaultFont().getHeight();

      int y;
      switch(this.chapter) {
      case 0:
      case 1:
         g.drawImage(this.image, 0, 0, 0);
         y = 160;
         break;
      default:
         // Without a picture the text block is centred: (height - textHeight) / 2.
         y = this.getHeight() - textHeight >> 1;
      }

      g.setColor(this.textColor);

      for(int i = 0; i < this.lines.length; ++i) {
         g.drawText(this.lines[i], this.getWidth() >> 1, y, 17);
         y += OffsetGraphics.getDefaultFont().getHeight();
      }

      g.setColor(16777215);
      // The skip label is anchored 4 px in from the bottom right corner and always drawn in white.
      g.drawText("跳过", this.getWidth() - 4, this.getHeight() - 4, 40);
   }

   static void skip(StoryScene scene) {
      scene.finishStory();
   }
}
