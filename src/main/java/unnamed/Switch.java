/*
 * A map object whose behaviour depends on kind. Interacting with kind 2 opens a job-choice panel
 * only when the current stage equals the job's required level and the step is 12. Every other
 * interaction opens a LocationMenu. paintContent animates marker frames through frameOrder. It
 * shows a bounty sign for kind 0 and an exclamation mark for quest targets. Entering launches the
 * object and registers it with the player, and exiting unregisters it.
 */
package unnamed;

public final class Switch extends Trap
{
	private static final short[][] jobChoices = { 
		{ 2, 44, 45 }, 
		{ 2, 46, 47 } 
	};
	/**
	 * Ping-pong order 0, 1, 2, 3, 2, 1, indexed by Config.frameCount % 6.
	 */
	private static final short[] frameOrder = { 0, 1, 2, 3, 2, 1 };

	private int kind;
	private SpriteData marker;
	private boolean questTarget;

	public Switch(final BattleScene game, final byte kind)
	{
		super(game, BattleScene.loadNpcSprite(kind));
		this.kind = kind;
		setContentSize(12, 6);
		enableShadow(true);

		marker = Resources.loadSprite("wenhao_gantan");
		marker.loadImages();
	}

	public final int getKind()
	{
		return kind;
	}

	public final void setQuestTarget(final boolean value)
	{
		this.questTarget = value;
		if (value)
		{
			// Setting the flag true makes this the selected object, but setting it false does not
			// clear the selection.
			getGame().setSelected(this);
		}
	}

	public final boolean isQuestTarget()
	{
		return this.questTarget;
	}

	public final void interact()
	{
		if (kind == 2)
		{
			boolean success = false;
			String refitMessage;
			int requiredLevel;
			// Job 0 requires stage 0 and other jobs require stage 10, matching the starting stage
			// job * 10 set by SoulProgress.
			if (SaveManager.getHero().getJob() == 0)
			{
				requiredLevel = 0;
				refitMessage = "哦？有所决定了吗？是走|cFF0000毁灭|的道路，还是|cFF0000守护|的道路呢？如果你想成为毁灭战士请装备好大剑，如果你想成为守护战士请装备好剑盾。";
			}
			else
			{
				requiredLevel = 10;
				refitMessage = "哦？有所决定了吗？是走|cFF0000元素|的道路，还是|cFF0000暗影|的道路呢？如果你想成为元素法师请装备好法杖，如果你想成为暗影法师请装备好法球。";
			}
			if (SaveManager.getProgress().getCurrentLevel() == requiredLevel)
			{
				if (SaveManager.getProgress().getCurrentStep() == 12)
				{
					// display the jobselect item
					final JobSelectItem panel = new JobSelectItem(this, null, kind, refitMessage);
					Config.getScreen().addChild(panel);
					success = true;
				}
			}
			if (!success)
			{
				Config.getScreen().addChild(new LocationMenu(this));
			}
		}
		else
		{
			Config.getScreen().addChild(new LocationMenu(this));
		}
	}

	protected final void onEnter()
	{
		launch(0);
		getGame().getPlayer().addEffect(this);
	}

	protected final void onExit()
	{
		getGame().getPlayer().removeEffect(this);
	}

	protected final void paintContent(final OffsetGraphics graphics)
	{
		super.paintContent(graphics);

		final short frameNumber = frameOrder[Config.frameCount % 6];

		if (kind == 0)
		{
			// Shown only when the current quest has bounties and no bounty zone is set (the -1
			// default).
			if (SaveManager.getProgress().getBountyCount() > 0 && SaveManager.getProgress().getBountyZone() < 0)
			{
				// draw punch signal
				marker.drawFrame(graphics, 6, 0, 0, frameNumber);
			}
		}

		if (this.questTarget)
		{
			// draw exclamation mark
			marker.drawFrame(graphics, 0, 0, 0, frameNumber);
		}
	}

	static short[][] getJobChoices()
	{
		// Returns the shared array itself, not a copy.
		return jobChoices;
	}
}
