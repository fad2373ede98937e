/*
 * Runs a scripted tutorial on top of BattleScene, driven by stage, which only moves from 0 to 1 to
 * 2. onStart queues the first tip. The first unit removed in stage 0 moves to stage 1, queues two
 * skill tips and spawns three more monsters. The battle end seen in stage 1 moves to stage 2 and
 * queues the reward tip. run reacts to queued type-2 rows: in stage 1 it grants and links skills,
 * and in stage 2 it records progress, levels the hero up and queues a type-1 row. Texts and skill
 * links differ between job 0 and every other job.
 */
package unnamed;

/**
 * Scripted tutorial battle form. Manages a multi-step tutorial sequence.
 */
public final class TutorialForm extends BattleScene
{

    /** Current tutorial stage index */
    private int stage;
    /** Currently displayed teaching tip */
    private Projectile2 currentTip;

    public TutorialForm(GameController controller, int width, int height)
    {
        super(controller, 84, width, height);
        Config.playMusic(2);
        BattleScene.setRiding(false);
        setStart(0, 256, 256);
    }

    protected final void onStart()
    {
        super.onStart();
        DataRow action;
        // Job 0 and any other job get different tip texts, but the type-25 row queued after the
        // tip is the same for both.
        if (SaveManager.getHero().getJob() == 0)
        {
            action = new DataRow((byte)2, new Object[]{
                new Integer(10), "无论如何先学会按|cFF00005键|攻击吧。连续的攻击会降低|cFF0000护盾值|，从而增加伤害。也就是说，尽量的|cFF0000连击|，可以让对手很快的倒下。当然你自己也是如此，所以请避免被连续的攻击。", new Integer(-1)
            });
            action.tag = 10;
            queue(action);
            // x is 48 px right of the map's content centre: on a 512 px wide map that is 256 + 48
            // = 304. y is the vertical centre.
            action = new DataRow((byte)25, new Object[]{
                new Integer(10), new Integer(0), new Integer((getTileMap().getContentWidth() >> 1) + 48), 
                new Integer(getTileMap().getContentHeight() >> 1), new Integer(2), new Integer(1)
            });
            queue(action);
        }
        else
        {
            action = new DataRow((byte)2, new Object[]{
                new Integer(10), "无论如何先学会按|cFF00005键|攻击吧。虽然说你是一位法师，但是普通攻击在一些情况下也是会用到的，特别是暗影系的法师。当然作为法师请避免被敌人连续的攻击。", new Integer(-1)
            });
            action.tag = 10;
            queue(action);
            action = new DataRow((byte)25, new Object[]{
                new Integer(10), new Integer(0), new Integer((getTileMap().getContentWidth() >> 1) + 48), 
                new Integer(getTileMap().getContentHeight() >> 1), new Integer(2), new Integer(1)
            });
            queue(action);
        }
    }

    /**
     * Moving, item use and both mount checks are refused in every stage.
     */
    public final boolean canMove()
    {
        return false;
    }

    public final boolean canUseItem()
    {
        return false;
    }

    public final boolean allowsMount()
    {
        return false;
    }

    public final boolean canToggleMount()
    {
        return false;
    }

    public final void onMonsterSpawned()
    {
        // Only stages 0 and 1 attach a tip. It is kept in currentTip so the next stage change can
        // deactivate it, and a later call replaces the reference.
        if (stage == 0)
        {
            currentTip = new Projectile2(getPlayer(), 14, getPlayer().getX(), getPlayer().getY(), getPlayer().getDir());
            getTopLayer().addChild(currentTip);
        }
        else if (stage == 1)
        {
            currentTip = new Projectile2(getPlayer(), 13, getPlayer().getX(), getPlayer().getY(), getPlayer().getDir());
            getTopLayer().addChild(currentTip);
        }
    }

    public final boolean isReady()
    {
        // stage starts at 0 and is only ever set to 1 or 2, so this holds in every stage.
        return stage >= 0;
    }

    // no mini-map in the tutorial; the '9' skill opens once it has been taught (stage 1)
    public final boolean canOpenMenu()
    {
        return false;
    }

    public final boolean canUseSkill()
    {
        // Skills are refused in stage 0 and allowed once removeUnit has moved to stage 1.
        return stage > 0;
    }

    public final void removeUnit(Actor actor)
    {
        // no kill rewards in the tutorial
        getMonsters().removeElement(actor);
        // Only the first removal, in stage 0, advances the tutorial; later removals only take the
        // actor out of the monster list.
        switch (stage)
        {
            case 0:
                if (currentTip != null)
                {
                    currentTip.setActive(false);
                }
                // stage is set before spawning, so any onMonsterSpawned call for these monsters
                // sees stage 1.
                stage = 1;
                if (SaveManager.getHero().getJob() == 0)
                {
                    // Both tips share one argument array
                    Object[] args = new Object[]{
                        new Integer(10), "当你攻击怪物的时候应该不难发现，怪物的血条和血条下方的黄色护盾在不断减少。当护盾减少完之后便会有|cFF0000破防|的效果，此刻的一小段时间内怪物受到完全的攻击伤害，不同的怪物种类血条和护盾也不同。", new Integer(-1)
                    };
                    DataRow action = new DataRow((byte)2, args);
                    action.tag = 10;
                    queue(action);
                    args[0] = new Integer(10);
                    args[1] = "除了普通的攻击，你还可以通过|cFF00009,#,0,*|这几个按键来使用预先设置的技能，现在你将获得一个攻击技能，系统会默认将该技能设置为|cFF0000按键9|。之后你可以在技能菜单中将学习的技能设置到快捷键中。现在请|cFF0000按9键|来释放技能";
                    args[2] = new Integer(-1);
                    action = new DataRow((byte)2, args);
                    action.tag = 5;
                    queue(action);
                    // Three monsters at the map's content centre, each offset by randomRange(-16,
                    // 16) on both axes, for example around (256, 256) on a 512 x 512 map.
                    int centerX = getTileMap().getContentWidth() >> 1;
                    int centerY = getTileMap().getContentHeight() >> 1;
                    for (int i = 0; i < 3; i++)
                    {
                        spawnMonster(10, 0, centerX + MathUtil.randomRange(-16, 16), centerY + MathUtil.randomRange(-16, 16), 1);
                    }
                }
                else
                {
                    // Both tips share one argument array
                    Object[] args = new Object[]{
                        new Integer(10), "当你攻击怪物的时候应该不难发现，怪物的血条和血条下方的黄色护盾在不断减少。当护盾减少完之后便会有|cFF0000破防|的效果，此刻的一小段时间内怪物受到完全的攻击伤害，不同的怪物种类血条和护盾也不同。", new Integer(-1)
                    };
                    DataRow action = new DataRow((byte)2, args);
                    action.tag = 10;
                    queue(action);
                    args[0] = new Integer(10);
                    args[1] = "除了普通的攻击，你还可以通过|cFF00009,#,0,*|这几个按键来使用预先设置的技能，现在你将获得一个基础的魔法技能，魔法的伤害同样受到护盾的影响，不过因为魔法的打击次数比较平凡，很容易造成破防效果，所以可以说是法师的一个优势。系统会默认将该技能设置为|cFF0000按键9|。";
                    args[2] = new Integer(-1);
                    action = new DataRow((byte)2, args);
                    action.tag = 5;
                    queue(action);
                    int centerX = getTileMap().getContentWidth() >> 1;
                    int centerY = getTileMap().getContentHeight() >> 1;
                    for (int i = 0; i < 3; i++)
                    {
                        spawnMonster(10, 0, centerX + MathUtil.randomRange(-16, 16), centerY + MathUtil.randomRange(-16, 16), 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void onBattleEnd()
    {
        // Only a battle end seen in stage 1 counts. Once stage is 2 further calls do nothing, so
        // the reward tip is queued once.
        switch (stage)
        {
            case 1:
                if (currentTip != null)
                {
                    currentTip.setActive(false);
                }
                stage = 2;
                DataRow action;
                // Both jobs queue the same reward text with tag 20.
                if (SaveManager.getHero().getJob() == 0)
                {
                    action = new DataRow((byte)2, new Object[]{
                        new Integer(10), "非常好，作为奖励，之后你将会提升一个等级，等级提升后，你可以获得|cFF00002点属性点|和|cFF00001点技能点|，你可以通过菜单中的属性和技能进行分配，选择适合自己的玩法。", new Integer(-1)
                    });
                    action.tag = 20;
                    queue(action);
                }
                else
                {
                    action = new DataRow((byte)2, new Object[]{
                        new Integer(10), "非常好，作为奖励，之后你将会提升一个等级，等级提升后，你可以获得|cFF00002点属性点|和|cFF00001点技能点|，你可以通过菜单中的属性和技能进行分配，选择适合自己的玩法。", new Integer(-1)
                    });
                    action.tag = 20;
                    queue(action);
                }
        }
    }

    public final void run(DataRow action)
    {
        // Only type-2 rows, which carry the tip texts, trigger work here. The effect depends on
        // stage when the row runs, not when it was queued.
        switch (action.type)
        {
            case 2:
                switch (stage)
                {
                    case 1:
                        // Every type-2 row run in stage 1 repeats this and sets the same values
                        // again. Both jobs level skills 0 and 5. Job 0 links slots 0 and 1 to
                        // those skills, while other jobs link them to 15 and 20.
                        if (SaveManager.getHero().getJob() == 0)
                        {
                            SaveManager.getHero().getSkill(0).setLevel((byte)1);
                            SaveManager.getHero().getSkill(5).setLevel((byte)1);
                            SaveManager.getHero().setLinkedSlot(0, (byte)0);
                            SaveManager.getHero().setLinkedSlot(1, (byte)5);
                        }
                        else
                        {
                            SaveManager.getHero().getSkill(0).setLevel((byte)1);
                            SaveManager.getHero().getSkill(5).setLevel((byte)1);
                            SaveManager.getHero().setLinkedSlot(0, (byte)15);
                            SaveManager.getHero().setLinkedSlot(1, (byte)20);
                        }
                        break;
                    case 2:
                        if (SaveManager.getHero().getJob() == 0)
                        {
                            // Progress step 6 is written with first argument 0 for job 0 and 10
                            // otherwise, before the level-up.
                            SaveManager.getProgress().setStep(0, 6);
                        }
                        else
                        {
                            SaveManager.getProgress().setStep(10, 6);
                        }
                        SaveManager.getHero().levelUp();
                        // The player is removed through onUnitRemoved and then deactivated, with
                        // the type-1 row carrying 0, 1, 255 and 314 queued between the two.
                        onUnitRemoved(getPlayer());
                        DataRow enterMap = new DataRow((byte)1, new Object[]{
                            new Integer(0), new Integer(1), new Integer(255), new Integer(314)
                        });
                        enterMap.tag = 40;
                        queue(enterMap);
                        getPlayer().setActive(false);
                    default:
                        break;
                }
            default:
                break;
        }
    }
}
