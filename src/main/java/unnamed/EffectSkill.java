package unnamed;

public final class EffectSkill extends MapActor
{

   private int mode;
   private int param;

   public EffectSkill(final BattleScene scene, final PlayerUnit p, final int style,
           final int param)
   {
      this(scene, p.getX(), p.getY() + 1, 1, param);
   }

   public EffectSkill(final BattleScene scene, final int x, final int y,
           final int mode, final int param)
   {
      super(scene, (byte) 22, x, y, 0);
      this.mode = mode;
      this.param = param;
   }

   protected final void onRowChange(final int event)
   {
      if (mode == 0)
      {
         if (event == 2)
         {
            getGame().onStart();
         }
      }
      else if (mode == 1)
      {
         if (event == 2)
         {
            getGame().getPlayer().setDir(param);
            getGame().getPlayer().setPosition(getX(), getY() - 1);
            getGame().getPlayer().setVisible(true);
         }
      }
   }

   protected final void onEnd(final int frame)
   {
      super.onEnd(frame);
      if (mode == 1)
      {
         getGame().onExit();
      }
   }
}
