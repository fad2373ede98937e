/*
 * A short-lived widget that draws a frame of its owner's sprite chosen by facing. It blinks by
 * being visible only on even tick counts and counts down to zero, then becomes unselectable. When
 * detached with a target, it spawns a HarvestTile at its own position carrying that target.
 */
package unnamed;

public final class TimedEffect extends Widget
{
	/**
	 * Indexed by facing 0 to 3. Each pair is the first two arguments passed to drawFrame.
	 */
	private static final int[][] dirFrames = { 
		{ 0, 0 }, { 21, 0 }, { 0, 2 }, { 42, 0 } 
	};

	private Actor owner;
	private TargetSlot target;
	private int ticks, facing;

	public TimedEffect(final Actor owner, final int facing, final int x, final int y, final int delay)
	{
		this(owner, facing, x, y, delay, null);
	}

	public TimedEffect(final Actor owner, final int facing, final int x, final int y, final int delay,
			final TargetSlot slot)
	{
		this.owner = owner;
		setPosition(x, y);
		this.facing = facing;
		this.ticks = delay;
		this.target = slot;
	}

	protected final void update()
	{
		// Delay 12 is visible at 12, 10 and so on down to 0. After that ticks stays 0, so the
		// widget stays visible and setSelectable(false) runs on every update.
		setVisible(ticks % 2 == 0);
		if (ticks > 0)
		{
			ticks--;
		}
		else
		{
			setSelectable(false);
		}
	}

	protected final void paintContent(final OffsetGraphics g)
	{
		owner.getSprite().drawFrame(g, dirFrames[facing][0], dirFrames[facing][1], 0, 0);
	}

	public final void onDetached()
	{
		super.onDetached();
		if (target != null)
		{
			final HarvestTile subEffect = new HarvestTile(owner, getX(), getY(), target);
			owner.getGame().getUnitLayer().addChild(subEffect);
		}
	}
}
