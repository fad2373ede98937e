/*
 * Plays a one-shot map animation that triggers a game step on frame 2: mode 0 calls onStart, while
 * mode 1 restores the player and then calls onExit when the animation ends.
 */
package unnamed;

public final class EffectSkill extends MapActor
{

   private int mode;
   private int param;

   public EffectSkill(final BattleScene scene, final PlayerUnit player, final int style,
           final int param)
   {
      // Placed one pixel below the player so that frame 2 can put the player back at the original
      // spot, facing param.
      this(scene, player.getX(), player.getY() + 1, 1, param);
   }

   public EffectSkill(final BattleScene scene, final int x, final int y,
           final int mode, final int param)
   {
      super(scene, (byte) 22, x, y, 0);
      this.mode = mode;
      this.param = param;
   }

   protected final void onFrameChange(final int frame)
   {
      if (mode == 0)
      {
         if (frame == 2)
         {
            getGame().onStart();
         }
      }
      else if (mode == 1)
      {
         if (frame == 2)
         {
            getGame().getPlayer().setDir(param);
            getGame().getPlayer().setPosition(getX(), getY() - 1);
            getGame().getPlayer().setVisible(true);
         }
      }
   }

   protected final void onEnd(final int row)
   {
      super.onEnd(row);
      if (mode == 1)
      {
         getGame().onExit();
      }
   }
}
