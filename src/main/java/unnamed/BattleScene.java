/*
 * Runs one dungeon map: it owns the hero, its mount sprite, the lists of monsters, switches,
 * chests and doors, and the current boss, and it routes key presses, hits and scripted events
 * among them. initState loads the map, places this stage's doors from DoorData and calls three
 * hooks that subclasses can fill. onStart then runs event group 0, shows the hero and sets the
 * state to IDLE. Until then, keys and hits are ignored. Melee and skill hits go through dodge, hit
 * and critical rolls on each target, then floating numbers and kill rewards. Scripted rows arrive
 * in onEvent for one-shot actions and in canRun for waits that repeat each frame, such as walking
 * or panning. Sprite data sits in three static caches that all scenes share.
 */
package unnamed;

import game.soullight.DoorData;
import game.soullight.SoulLight;
import game.soullight.StageData;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Full-screen combat hub.
 * Hosts the hero, monsters, NPCs, triggers and the overlay
 * interface that is common to every dungeon level.
 */
public class BattleScene
  extends LevelScene
{
  /**
   * Passes title, id and size to LevelScene, keeps the controller for scene switches and menus,
   * and calls setLocked(true). state starts at BUSY from its initializer, so onKeyPress swallows
   * every key until onStart sets IDLE.
   */
  public BattleScene(GameController gameController, String levelTitle, int id, int width, int height)
  {
    super(levelTitle, id, width, height);

    controller = gameController;

    setLocked(true);
  }



  /**
   * The title comes from StageData.stageFileNames at the same id, so id must be a valid index of
   * that array.
   */
  public BattleScene(GameController gc, int id, int width, int height)
  {
    this(gc, StageData.stageFileNames[id], id, width, height);
  }



  /**
   * The selection is cleared again by refreshSwitches, and by event 27 when it removes the
   * selected switch.
   */
  public final void setSelected(Trap target)
  {
    this.selected = target;
  }



  public final Trap getSelected()
  {
    return this.selected;
  }



  /**
   * After this, both isIdle and isReady return false, so keys and hits are dropped.
   */
  public final void setLeaving(byte state)
  {
    this.state = LEAVING;
  }



  /**
   * Meant for a freshly built scene: createPlayer reads these three fields to place the hero and
   * set its facing, and they stay zero if this is never called.
   */
  public final void setStart(int dir,
int x, int y)
  {
    this.startX = x;
    this.startY = y;
    this.facing = dir;
  }

  

  /**
   * Records where onExit sends the hero and moves the scene into LEAVING. A negative level makes
   * onExit open the big map instead of building another scene.
   */
  public final void setTarget(int level, int dir, int x, int y)
  {
    this.targetLevel = level;
    this.targetFacing = dir;
    this.targetX = x;
    this.targetY = y;
    this.state = LEAVING;
  }

  
  // 静态标志变量 - 判断主角是否骑乘中
  public static boolean isRiding()
  {
    return riding;
  }

  
  // 上坐骑/下坐骑
  public static void setRiding(boolean value)
  {
    // Dismounting always goes through. Mounting needs either the progress flag or the hero's bonus
    // flag; otherwise the call changes nothing.
    if (!value || SaveManager.getProgress().getFlag() || SaveManager.getHero().hasBonusFlag())
    {
      riding = value;
    }
  }

  
  // 是否可以继续
  public boolean canToggleMount()
  {
    // onKeyPress checks this before flipping riding. The progress flag alone is enough; without
    // it, the hero must report ready and also hold the bonus flag.
    return SaveManager.getProgress().getFlag() || (this.hero.isReady() && SaveManager.getHero().hasBonusFlag());
  }
  
  

  
  /**
   * The hooks run only after load and createDoors. Subclasses that override them can therefore
   * rely on the map data and door markers already being in place.
   */
  protected final void initState()
  {
    super.initState();
    this.load();
    this.createDoors();
    this.onRoundStart();
    this.onBattleBegin();
    this.onRoundEnd();
  }

  
  /**
   * createPlayer reads startX, startY and facing, so a scene reached by travel must have had
   * setStart called before this runs.
   */
  protected void onLoaded()
  {
    createPlayer();
  }


  
  
  
  
  
  /**
   * Preload the shared effect sprites and reset the entity lists.
   */
  protected final void initLayers()
  {
    // Effect sprites 0 and 11 go into the static cache and stay there for later scenes until
    // releaseEffectSprites runs. The four lists are replaced by empty vectors, so entities from
    // any earlier initialisation are dropped from them.
    super.initLayers();
    loadEffectSprite((byte) 0).loadImages();
    loadEffectSprite((byte) 11).loadImages();
    this.doors = new Vector();
    this.switches = new Vector();
    this.chests = new Vector();
    this.monsters = new Vector();
  }

  
  /**
   * Runs the start script, shows the hero and makes the scene idle.
   */
  protected void onStart()
  {
    // Event group 0 is the map's start script. The hero was hidden in createPlayer and becomes
    // visible only here. IDLE satisfies isReady, but isIdle stays false while checkEvents has left
    // events pending.
    checkEvents((byte) 0);
    this.hero.setVisible(true);
    state = IDLE;
  }

  
  protected final void onExit()
  {
    // A negative target level leaves the dungeon for the big map screen. Otherwise the next scene
    // is built for that level and handed the stored facing and coordinates before the switch, so
    // its hero appears there.
    if (targetLevel < 0)
    {
      Config.setScreen(SoulLight.createBigMapScreen());
      return;
    }
    BattleScene next = controller.createScene(targetLevel);
    next.setStart(targetFacing, targetX, targetY);
    controller.switchScene(next);
  }

  
  // 放置本地图的传送门。
  public void createDoors()
  {
    // Each matching door is added with its DoorData index. lockDoor and unlockDoor later match
    // markers by that index, not by their position in the doors list.
    for (short index = 0; index < DoorData.doorCount; index = (short)(index + 1))
    {
      if (DoorData.doorStageIds[index] == getId())
      {
        addDoor(index);
      }
    }
  }

  
  
  /**
   * Spawn the local hero and its shadow for the current map.
   * Inserts the hero into the scene layer.
   */
  public void createPlayer()
  {
    (this.hero = PlayerUnit.create(this)).setRow(4);
    // The hero has just been created and given row 4. Next come the entry point and facing taken
    // from setStart.
    this.hero.setPosition(this.startX, this.startY);
    this.hero.setDir(facing);
    // The hero becomes the camera target, so update keeps the view centred on it until an event
    // installs another widget.
    this.camera = this.hero;
    getUnitLayer().addChild(this.hero);
    // The hero stays hidden until onStart runs, so it does not appear before the start script
    // begins.
    this.hero.setVisible(false);
    // The mount sprite is built around the hero and takes the hero's facing, then joins the same
    // unit layer.
    this.mount = new MountSprite(this.hero);
    this.mount.setDir(this.hero.getDir());
    this.mount.setVisible(true);
    getUnitLayer().addChild(this.mount);
    // An entry EffectSkill goes one pixel below the start point with the start facing.
    getUnitLayer().addChild(new EffectSkill(this, startX, startY + 1, 0, facing));
    // Centring now means the first painted frame already has the hero in the middle.
    centerCamera();
  }


  /**
   * Hook run during initState; empty by default.
   */
  public void onBattleBegin()
  {
  }



  /**
   * Hook run last during initState; empty by default.
   */
  public void onRoundEnd()
  {
  }



  /**
   * Hook run first during initState after the doors; empty by default.
   */
  public void onRoundStart()
  {
  }


  /**
   * Picks one of the two stage values at random.
   */
  public int rollSpawnKind()
  {
    // stageMonsterKinds is indexed by scene id, so that id must be a valid stage index.
    return StageData.stageMonsterKinds[getId()][MathUtil.randomInt(2)];
  }


  public final GameController getController()
  {
    return this.controller;
  }
  public final PlayerUnit getPlayer()
  {
    return this.hero;
  }
  public final Effect getBoss()
  {
    return this.boss;
  }
  /**
   * Returns the live vector, not a copy: spawnMonster, removeUnit and event 28 all change this
   * same object.
   */
  public final Vector getMonsters()
  {
    return this.monsters;
  }
  public final int getMonsterCount()
  {
    return this.monsters.size();
  }
  public final Vector getSwitches()
  {
    return this.switches;
  }
  /**
   * The cast is unchecked. addSwitch is the only method here that adds to switches, and getChest
   * and getDoor rely on addChest and addDoor in the same way.
   */
  private Switch getSwitch(int index)
  {
    return (Switch)this.switches.elementAt(index);
  }
  private GatherScene getChest(int index)
  {
    return (GatherScene)this.chests.elementAt(index);
  }
  private MapMarker getDoor(int index)
  {
    return (MapMarker)this.doors.elementAt(index);
  }

  
  /**
   * Event 38 calls this. Every ordinary monster picks a new action; Mount instances, which
   * spawnMonster creates for kinds above 13, are skipped.
   */
  public void resetMonsters()
  {
    for (int index = 0; index < this.monsters.size(); index = index + 1)
    {
      Effect monster;
      if (!((monster = (Effect)this.monsters.elementAt(index)) instanceof Mount))
      {
        monster.pickAction();
      }
    }
  }
  

  /**
   * Ordinary monsters become unselectable, so the melee and skill loops, which test isSelectable,
   * stop hitting them. The Mount boss is left as it is.
   */
  public final void deactivateMonsters()
  {
    for (int index = 0; index < this.monsters.size(); index = index + 1)
    {
      Widget element;
      if (!((element = (Actor)this.monsters.elementAt(index)) instanceof Mount))
      {
        element.setSelectable(false);
      }
    }
  }


  
  /**
   * Replaces the widget that update centres on. The two-int setCamera used by centerCamera is a
   * different overload that positions the view.
   */
  public final void setCamera(Widget camera)
  {
    this.camera = camera;
  }



  /**
   * The stage's monster limit is returned only when collectPassive(0) yields at least one element;
   * otherwise the limit is 0.
   */
  public int getSpawnLimit()
  {
    Vector list;
    if ((list = collectPassive(0)).size() > 0)
    {
      return StageData.stageMonsterLimits[getId()];
    }
    return 0;
  }



  /**
   * A boss at 0 hp counts as absent here, even though the boss field itself is cleared only by
   * event 28.
   */
  public boolean hasBoss()
  {
    return this.boss != null && this.boss.getHp() > 0;
  }



  /**
   * Returns a fixed 5; the method is public and not final, so subclasses can override it.
   */
  public int getEliteChance()
  {
    return 5;
  }



  // 锁住传送门
  private void lockDoor(int doorIndex)
  {
    // Stops at the first marker whose DoorData index matches. An index with no marker on this map
    // does nothing. Event 36 uses this, and unlockDoor does the same for event 37.
    for (int index = 0; index < this.doors.size(); index++)
    {
      MapMarker marker;
      if ((marker = (MapMarker)this.doors.elementAt(index)).getIndex() == doorIndex)
      {
        marker.lock();
        return;
      }
    }
  }

  

  //禁用
  private void unlockDoor(int doorIndex)
  {
    for (int index = 0; index < this.doors.size(); index++)
    {
      MapMarker marker;
      if ((marker = (MapMarker)this.doors.elementAt(index)).getIndex() == doorIndex)
      {
        marker.unlock();
        return;
      }
    }
  }

  
  // 摄像机居中
  private void centerCamera()
  {
    if (this.camera != null)
    {
      // Subtracts half the scene size so the camera widget lands mid-view. For example, a hero at
      // (200,150) in a 176x208 scene gives a view origin of (112,46).
      setCamera(this.camera.getX() - (getWidth() >> 1), this.camera.getY() - (getHeight() >> 1));
    }
  }
  

  // 检查游戏是否处于空闲状态
  public boolean isIdle()
  {
    // Stricter than isReady: it is also false while scripted events are pending. Keys, menus and
    // skill keys therefore wait for scripts to finish.
    return this.state == IDLE && !hasPending();
  }
  
  // 检查主角是否没有骑乘
  public static boolean isOnFoot()
  {
    return !riding;
  }
  
  // 检查游戏是否准备好
  public boolean isReady()
  {
    return this.state == IDLE;
  }

  
  // 是否可以移动
  public boolean canMove()
  {
    // These permission checks return fixed values in this class. onKeyPress, resolveMeleeHit and
    // handleSkillHit consult them, so a subclass can narrow them per map.
    return true;
  }
  
  // 是否可以攻击
  public boolean canAttack()
  {
    return true;
  }
  
  //是否可以使用技能
  public boolean canUseSkill()
  {
    return true;
  }
  
  // 是否可以使用物品
  public boolean canUseItem()
  {
    return true;
  }


  
  // 是否可以打开菜单
  public boolean canOpenMenu()
  {
    return true;
  }
  
  
  // 是否可以切换目标
  public boolean allowsMount()
  {
    return true;
  }
  
  
  // 执行事件前是否让主角停下
  public boolean stopHeroOnEvent()
  {
    // When true, onEvent idles the hero before it runs each scripted row.
    return true;
  }
  
  
  // 是否是主AI战斗
  public boolean showsGuideArrow()
  {
    return false;
  }

  
  // On Pause
  public void onHpPotionUsed()
  {
  }

  
  public  void onMpPotionUsed()
  {
  }





  protected void update()
  {
    // Recentres after the base update, so the view follows wherever the camera widget moved this
    // frame, including a free widget that canRun pans.
    super.update();
    centerCamera();
  }

 
  protected void paintOverlay(OffsetGraphics g)
  {
    // The flash is drawn only while flashFrames is positive, and each paint counts it down by one.
    if (this.flashFrames <= 0)
    {
      return;
    }
    this.flashFrames--;
    // Only counts left even after the decrement are drawn. When showDamage sets 2, the first paint
    // drops it to 1 and skips, and the second drops it to 0 and draws, giving one flashed frame.
    if (this.flashFrames % 2 != 0)
    {
      return;
    }
    // The same 108x99 region is drawn at all four screen corners. The anchor values 24, 36 and 40
    // match MIDP Graphics TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT, and the transforms 2, 1 and 3
    // mirror or rotate the region to fit each corner.
    Image flashImage = ImageCache.instance.flashImage;
    g.drawImage(flashImage, 0, 0, 0);
    g.drawImageRegion(flashImage, 0, 0, 108, 99, 2, Config.getScreenWidth(), 0, 24);
    g.drawImageRegion(flashImage, 0, 0, 108, 99, 1, 0, Config.getScreenHeight(), 36);
    g.drawImageRegion(flashImage, 0, 0, 108, 99, 3, Config.getScreenWidth(), Config.getScreenHeight(), 40);
  }



  // 查找主角可交互的机关，找到后立即交互
  private Switch findSwitch()
  {
    // Takes the first triggered switch and stops the hero. If checkEvents(1) returns true, the
    // scripted event replaces the switch's own interaction. The switch is returned either way, so
    // onKeyPress still consumes the key.
    for (int index = 0; index < this.switches.size(); index++)
    {
      Switch sw;
      if ((sw = getSwitch(index)).isTriggered())
      {
        this.hero.idle();
        if (!checkEvents((byte) 1))
        {
          sw.interact();
        }
        return sw;
      }
    }
    return null;
  }



  /**
   * A chest must be both selectable and triggered, so an unselectable chest is passed over even
   * while the hero stands on it.
   */
  private GatherScene findChest()
  {
    for (int index = 0; index < this.chests.size(); index++)
    {
      GatherScene chest;
      if ((chest = getChest(index)).isSelectable() && chest.isTriggered())
      {
        this.hero.idle();
        chest.interact();
        return chest;
      }
    }
    return null;
  }



  /**
   * Doors are tried only after switches and chests come up empty, and the first triggered marker
   * wins.
   */
  private MapMarker findDoor()
  {
    for (int index = 0; index < this.doors.size(); index++)
    {
      MapMarker marker;
      if ((marker = getDoor(index)).isTriggered())
      {
        this.hero.idle();
        marker.interact();
        return marker;
      }
    }
    return null;
  }



  /**
   * Returning true while not idle swallows every key until pending events end and the scene is
   * IDLE.
   */
  protected final boolean onKeyPress(int type, int key)
  {
    Trap selectedTarget;
    if (!isIdle())
    {
      return true;
    }
    
    switch (type)
    {
      case 0:
        switch (key)
        {
          // Keys 16 and 16384 share the action: a switch on the tile wins over a chest, and a
          // chest wins over a door.
          case 16:
          case 16384:
            {
              Switch sw;
              if ((sw = findSwitch()) == null)
              {
                selectedTarget = findChest();
                if (selectedTarget == null)
                {
                  selectedTarget = findDoor();
                }
              }
              else
                selectedTarget = sw;

              // Both key flags are cleared after an interaction, so the same press is not read a
              // second time.
              if (selectedTarget != null)
              {
                Config.clearKey(16);

                Config.clearKey(16384);
                return true;
              }

            }
            break;
          case 32:
            if (canMove() && isIdle())
              controller.addChild(new UpgradeMenu(null));
            break;

          case 64:
            // Opens the main menu when moving is allowed, and an action menu otherwise.
            if (canMove() && isIdle())
              controller.addChild(new MainMenuScreen(null));
            else
              controller.addChild(new ActionMenu());
            break;

          case 4096:
            // The flip still goes through setRiding, so mounting can silently fail when neither
            // flag allows it.
            if (canToggleMount())
              setRiding(!riding);
            break;

          case 65536:
            if (canOpenMenu() && isIdle())
            {
              controller.addChild(new MiniMapPanel(this));

              // Opening the mini map also clears the save's hint flag.
              SaveManager.getFlags().clearHint();
            }
            break;

          case 262144:
            // The four keys map to magic slots 0, 2, 1 and 3 in that order, and castSkill gets
            // whatever useMagic returns for that slot.
            if (canUseSkill() && isIdle())
              this.hero.castSkill(controller.getPanel().useMagic(0));
            break;

          case 524288:
            if (canUseSkill() && isIdle())
              this.hero.castSkill(controller.getPanel().useMagic(2));
            break;

          case 1048576:
            if (canUseSkill() && isIdle())
              this.hero.castSkill(controller.getPanel().useMagic(1));
            break;

          case 2097152:
            if (canUseSkill() && isIdle())
              this.hero.castSkill(controller.getPanel().useMagic(3));
            break;
        }
        break;

    }
    // Unhandled keys and types end here with false, as does an action key that found nothing to
    // use.
    return false;
  }

  
  
  // 主角攻击
  public final void resolveMeleeHit(TargetSlot slot, Rect area)
  {
    // Hits are dropped unless the scene is IDLE. They are also dropped while events are pending,
    // as long as canAttack returns true.
    if (this.state != IDLE)
    {
      return;
    }
    if (this.hasPending() && this.canAttack())
    {
      return;
    }

    // A player swing tests the hero's own target list. Swings whose attacker is an Effect or an
    // Enemy are checked only against the hero, through applyHeroHit.
    if (slot.getAttacker() instanceof PlayerUnit)
    {
      Vector targets = this.hero.getTargets();
      Actor target = null;
      int index = 0;
      while (index < targets.size())
      {
        Actor monster;
        // A target counts only if it is selectable, active and overlaps the area. The rolls go
        // dodge first, then hit; a critical is scaled by the hero, and both sides are told the
        // final damage.
        if ((monster = (Actor)targets.elementAt(index)).isSelectable() && monster.isActive() && area.intersects(monster.getBounds()))
        {
          if (monster.tryDodge(slot))
          {
            monster.onDodged();
          }
          else if (monster.rollHit(slot))
          {
            target = monster;
            int damage = monster.computeDamage(slot);
            if (Actor.isCritical(slot))
            {
              int critDamage = this.hero.scaleCritDamage(damage);
              monster.onDamaged(this.hero, critDamage, true);
              this.hero.onDealtDamage(monster, critDamage, true);
            }
            else
            {
              monster.onDamaged(this.hero, damage, false);
              this.hero.onDealtDamage(monster, damage, false);
            }
          }
          else
          {
            monster.onMissed(this.hero);
          }
        }
        index++;
      }
      // target is overwritten on each hit, so the top bar shows the last monster struck in this
      // swing.
      if (target != null)
      {
        this.controller.getTopBar().setTarget(target);
      }
    }
    else if (slot.getAttacker() instanceof Effect)
    {
      applyHeroHit(slot, area);
    }
    else if (slot.getAttacker() instanceof Enemy)
    {
      applyHeroHit(slot, area);
    }
  }



  /**
   * Losing the hero leads to onDefeat. Effects, bosses included, and Enemies go through
   * removeUnit, which pays kill rewards only for Effect instances.
   */
  public final void onUnitRemoved(Actor unit)
  {
    if (unit instanceof PlayerUnit)
    {
      onDefeat();
    }
    else if (unit instanceof Effect)
    {
      removeUnit(unit);
    }
    else if (unit instanceof Enemy)
    {
      removeUnit(unit);
    }
  }




  /**
   * Uses the same gating as resolveMeleeHit. Player skills test the whole monster list, while
   * skills from Effect or Enemy attackers test only the hero.
   */
  public final void handleSkillHit(MapActor skill, TargetSlot slot, Rect rect)
  {
    if (this.state != IDLE)
    {
      return;
    }
    if (this.hasPending() && this.canAttack())
    {
      return;
    }
    if (slot.getAttacker() instanceof PlayerUnit)
    {
      applySkillHitToMonsters(skill, slot, rect);
    }
    else if (slot.getAttacker() instanceof Effect)
    {
      applySkillHitToHero(skill, slot, rect);
    }
    else if (slot.getAttacker() instanceof Enemy)
    {
      applySkillHitToHero(skill, slot, rect);
    }
  }




  /**
   * 技能范围攻击怪物
   */
  public final void applySkillHitToMonsters(MapActor skill, TargetSlot slot, Rect range)
  {
    // Unlike melee, this walks every monster in the scene rather than the hero's target list.
    Vector list = this.monsters;
    Actor target = null;
    for (int i = 0; i < list.size(); i++)
    {
      Actor monster;
      if ((monster = (Actor) list.elementAt(i)).isSelectable() && monster.isActive() && range.intersects(monster.getBounds()))
      {
        if (monster.tryDodge(slot))
        {
          monster.onDodged();
          // A dodge skips straight to the next monster, with no skill callback.
          continue;
        }
        if (monster.rollHit(slot))
        {
          target = monster;
          int dmg = monster.computeDamage(slot);
          if (Actor.isCritical(slot))
          {
            int critDamage = this.hero.scaleCritDamage(dmg);
            monster.onDamaged(this.hero, critDamage, true);
            this.hero.onSkillHit(skill, monster, critDamage, true);
            // The skill is told about each monster it strikes, and the hero's onSkillHit gets the
            // final damage, crit-scaled when needed.
            skill.onHit(monster);
          }
          else
          {
            monster.onDamaged(this.hero, dmg, false);
            this.hero.onSkillHit(skill, monster, dmg, false);
            skill.onHit(monster);
          }
        }
        else
        {
          monster.onMissed(this.hero);
          skill.onExpire();
        }
      }
      // This runs on every pass of the loop, so the top bar ends on the last monster hit so far.
      if (target != null)
      {
        this.controller.getTopBar().setTarget(target);
      }
    }
  }


  /**
   * 技能命中主角
   */
  public final void applySkillHitToHero(MapActor skill, TargetSlot slot, Rect range)
  {
    // The hero must be selectable, active and inside the range. Dodge is rolled before hit, and a
    // critical is scaled by the attacker's scaleCritDamage rather than the hero's.
    if (this.hero.isSelectable() && this.hero.isActive() && range.intersects(this.hero.getBounds()))
    {
      PlayerUnit hero = this.hero;
      Actor attacker = slot.getAttacker();
      if (hero.tryDodge(slot))
      {
        hero.onDodged();
        return;
      }
      if (hero.rollHit(slot))
      {
        int baseDamage = hero.computeDamage(slot);
        if (!Actor.isCritical(slot))
        {
          hero.onDamaged(attacker, baseDamage, false);
          skill.onHit(hero);
          return;
        }
        int critDamage = attacker.scaleCritDamage(baseDamage);
        hero.onDamaged(attacker, critDamage, true);
        skill.onHit(hero);
      }
      else
      {
        hero.onMissed(attacker);
        // A missed skill calls onExpire; a landed one calls onHit with the hero.
        skill.onExpire();
      }
    }
  }


  /**
   * 主角复活
   */
  public final void onHeroRespawn(PlayerUnit hero)
  {
    // Refreshes the hero, refills the saved magic to its computed maximum and plays effect 16
    // above the hero.
    hero.refresh();
    SaveManager.getHero().setMagic(SaveManager.getHero().computeMaxMagic());
    this.playLevelUpEffect(hero);
  }




  public void onDefeat()
  {
    // Event group 4 gets the first chance to handle the defeat. Only if nothing is left pending is
    // the hero sent home.
    checkEvents((byte)4);
    if (!hasPending())
    {
      // Hp and mp are set to 1 rather than refilled, and the row goes back to idle. The home scene
      // then starts at its fixed entry: facing 1, x 255, y 314.
      this.hero.setMp(1);
      this.hero.setHp(1);
      this.hero.setRow(Actor.ROW_IDLE);
      TutorialForm home;
      (home = controller.createHomeScene()).setStart(1, 255, 314);
      controller.switchScene(home);
    }
  }




  public void onBattleEnd()
  {
  }




  public final void playLevelUpEffect(PlayerUnit hero)
  {
    // Effect 16 goes on the top layer, 48 pixels above the unit's position.
    addGroundEffect((byte)16, hero.getX(), hero.getY() - 48, 0, 0);
  }





  private void applyHeroHit(TargetSlot slot, Rect range)
  {
    // Here the hero only needs to be active, and the hit roll comes before the dodge roll, unlike
    // the skill path. The attacker's onDealtDamage receives the final amount.
    if (this.hero.isActive() && range.intersects(this.hero.getBounds()))
    {
      Actor attacker = slot.getAttacker();
      PlayerUnit hero = this.hero;
      if (hero.rollHit(slot))
      {
        if (hero.tryDodge(slot))
        {
          hero.onDodged();
          return;
        }
        int baseDamage = hero.computeDamage(slot);
        if (!Actor.isCritical(slot))
        {
          hero.onDamaged(attacker, baseDamage, false);
          attacker.onDealtDamage(hero, baseDamage, false);
          return;
        }
        int critDamage = attacker.scaleCritDamage(baseDamage);
        hero.onDamaged(attacker, critDamage, true);
        attacker.onDealtDamage(hero, critDamage, true);
      }
      else
      {
        hero.onMissed(attacker);
      }
    }
  }



  /**
   * Grant kill rewards: experience, coins, loot drop.
   */
  public void onMonsterKilled(Effect monster)
  {
    // Exp and gold go through the same steps: global flag 1 triples the base amount, then a
    // positive bonus is applied as scaleInt(bonus + 100, 100, amount). For example, base 40 with
    // the flag becomes 120, and a bonus of 25 then calls scaleInt(125, 100, 120).
    int exp = monster.getExpReward();
    if (SaveManager.getFlags().isFlagSet((byte) 1))
    {
      exp *= 3;
    }
    int expBonus;
    if ((expBonus = SaveManager.getHero().getExpBonus()) > 0)
    {
      exp = MathUtil.scaleInt(expBonus + 100, 100, exp);
    }
    this.hero.addExp(exp);
    // The exp number floats near the top of the hero's body, jittered by randomRange(-8, 8) on
    // each axis.
    getTopLayer().addChild(new TimedSprite(exp, this.hero.getX() + MathUtil.randomRange(-8, 8), this.hero.getY() - this.hero.getBodyHeight() + MathUtil.randomRange(-8, 8)));
    int gold = monster.getGold();
    if (SaveManager.getFlags().isFlagSet((byte) 1))
    {
      gold *= 3;
    }
    int goldBonus;
    if ((goldBonus = SaveManager.getHero().getCoinBonus()) > 0)
    {
      gold = MathUtil.scaleInt(goldBonus + 100, 100, gold);
    }
    // Exp is granted even when it is zero, but gold and its bottom-bar message only when positive.
    if (gold > 0)
    {
      SaveManager.getHero().addGold(gold);
      String message = "金钱+" + gold;
      this.controller.getBottomBar().addMessage(message, (byte)0);
    }
    // Drops are rolled with the hero's bonus-drop value. Each item has mutateSockets called on it,
    // then becomes a pickup scattered around the monster.
    Vector drops = GameItem.rollMonsterDrops(monster, SaveManager.getHero().getBonusDrop());
    for (int i = 0; i < drops.size(); i++)
    {
      GameItem item;
      (item = (GameItem)drops.elementAt(i)).mutateSockets();
      ItemPickup pickup = new ItemPickup(this, item, monster.getX() + MathUtil.randomRange(-8, 8), monster.getY() + MathUtil.randomRange(-8, 8));
      getUnitLayer().addChild(pickup);
    }
  }





  public final void onChestOpened(GatherScene chest)
  {
    // Loot depends only on the chest's level, and each pickup is scattered by randomRange(-8, 8)
    // around the chest.
    Vector loot = GameItem.rollChestLoot(chest.getLevel());
    for (int i = 0; i < loot.size(); i++)
    {
      ItemPickup pickup = new ItemPickup(this, (GameItem)loot.elementAt(i), chest.getX() + MathUtil.randomRange(-8, 8), chest.getY() + MathUtil.randomRange(-8, 8));
      getUnitLayer().addChild(pickup);
    }
  }





  public void removeUnit(Actor unit)
  {
    // The unit leaves the list before rewards are paid, so getMonsterCount already leaves it out
    // while onMonsterKilled runs.
    this.monsters.removeElement(unit);
    if (unit instanceof Effect)
    {
      onMonsterKilled((Effect)unit);
    }
    // A Mount death runs event group 6, but only when no events are already pending.
    if (unit instanceof Mount && !hasPending())
    {
      checkEvents((byte)6);
    }
  }




  /**
   * 装备格挡
   */
  public final void showParry(Actor actor)
  {
    // Float text sits 16 pixels above the position plus the body height, jittered by
    // randomRange(-8, 8) on each axis. showCrash, showMiss and showResist place their text the
    // same way.
    int x = actor.getX();
    int y = actor.getY() - 16;
    this.addFloatText("parry", 
    		(x + MathUtil.randomRange(-8, 8)), (y + MathUtil.randomRange(-8, 8)) - actor.getBodyHeight());
  }




  /**
   * 装备破碎
   */
  public final void showCrash(Actor actor)
  {
    int x = actor.getX();
    int y = actor.getY() - 16;
    this.addFloatText("crash", (x + (MathUtil.randomRange(-8, 8))), 
    		(y + MathUtil.randomRange(-8, 8)) - actor.getBodyHeight());
    // A crash also places effect 12 on the top layer, 14 pixels above the actor.
    this.addGroundEffect((byte)12, actor.getX(), actor.getY() - 14, 0, 0);
  }




  /**
   * 伤害数字动画
   */
  public final void showDamage(Actor actor, int damage, boolean isCritical)
  {
    // Zero or negative damage shows nothing at all, not even a combo bump.
    if (damage <= 0)
    {
      return;
    }
    // Only damage on Effect units bumps the combo badge.
    if (actor instanceof Effect)
    {
      this.controller.getComboBadge().bump();
    }
    int x = actor.getX();
    int y = actor.getY() - 16;
    StatusLabel2 label = new StatusLabel2(String.valueOf(damage), 
    		(x + MathUtil.randomRange(-8, 8)), (y + MathUtil.randomRange(-8, 8)) - actor.getBodyHeight(), isCritical);
    getTopLayer().addChild(label);
    // Besides the number, an ItemSlot is placed at about half the body height, with its own
    // jitter.
    ItemSlot itemSlot = new ItemSlot(this, x + MathUtil.randomRange(-8, 8), (y + MathUtil.randomRange(-8, 8)) - (actor.getBodyHeight() >> 1));
    getTopLayer().addChild(itemSlot);
    // A critical hit shakes the screen and sets flashFrames to 2, which paintOverlay turns into
    // one flashed frame.
    if (isCritical)
    {
      setShake(1);
      this.flashFrames = 2;
    }
  }






  public final void showMiss(Actor actor)
  {
    int x = actor.getX();
    int y = actor.getY() - 16;
    this.addFloatText("miss", 
    		(x + MathUtil.randomRange(-8, 8)), (y + MathUtil.randomRange(-8, 8)) - actor.getBodyHeight());
  }






  public final void showResist(Actor actor)
  {
    int x = actor.getX();
    int y = actor.getY() - 16;
    this.addFloatText("resist", 
    		(x + MathUtil.randomRange(-8, 8)), (y + MathUtil.randomRange(-8, 8)) - actor.getBodyHeight());
  }

  



  /**
   * Hook taking a boss unit; empty by default.
   */
  public void onUnitEvent(Mount unit)
  {
  }



  /**
   * Hook run after a monster has been spawned; empty by default.
   */
  public void onMonsterSpawned()
  {
  }



  public final void applyTileEffect(int x, int y)
  {
    // Builds the hero's trigger rectangle for the given tile and lets every switch, chest and door
    // test it. The isEmpty checks only skip loops that would not run anyway.
    Rect trigger = this.hero.createRect(x, y);
    if (!this.switches.isEmpty())
    {
      for (int index = 0; index < this.switches.size(); index++)
      {
        getSwitch(index).checkTrigger(trigger);
      }
    }
    if (!this.chests.isEmpty())
    {
      for (int index = 0; index < this.chests.size(); index++)
      {
        getChest(index).checkTrigger(trigger);
      }
    }
    if (!this.doors.isEmpty())
    {
      for (int index = 0; index < this.doors.size(); index++)
      {
        getDoor(index).checkTrigger(trigger);
      }
    }
  }




  private void refreshSwitches()
  {
    // Clears the selection, then marks each switch whose kind matches the progress icon as a quest
    // target. For job 1, kind 15 counts as 14: with icon 14 and job 1, a kind-15 switch is marked.
    this.selected = null;
    int index = 0;
    while (index < this.switches.size())
    {
      int kind;
      Switch sw;
      if ((kind = (sw = getSwitch(index)).getKind()) == 15 && SaveManager.getHero().getJob() == 1)
      {
        kind = 14;
      }
      if (SaveManager.getProgress().getCurrentIconC() == kind)
      {
        sw.setQuestTarget(true);
      }
      else
      {
        sw.setQuestTarget(false);
      }
      index++;
    }
  }



  public final void setFlashFrames(int frames)
  {
    this.flashFrames = frames;
  }



  public final MapMarker addDoor(int index)
  {
    // Uses effect sprite 15 from the shared cache. The marker keeps the DoorData index and sits on
    // the ground layer.
    MapMarker marker = new MapMarker(this, loadEffectSprite((byte) 15), index);
    this.doors.addElement(marker);
    getGroundLayer().addChild(marker);
    return marker;
  }




  public int getMonsterLevel()
  {
    // Each difficulty step adds 30 levels: a stage minimum of 12 at difficulty 2 gives 72.
    return StageData.stageMinMonsterLevels[getId()] + SaveManager.getDifficulty() * 30;
  }



  public final Effect spawnMonster(int kind, int mode, int x, int y, int facing)
  {
    // Forwards with -1 as the last argument.
    return spawnMonster(kind, mode, x, y, facing, -1);
  }



  public final Effect spawnMonster(int kind, int mode, int x, int y, int facing, int extra)
  {
    Effect monster;
    // Kinds 13 and below are ordinary monsters at getMonsterLevel. Higher kinds are bosses at the
    // stage maximum plus 30 per difficulty, built by the class picked below, with Mount for
    // unlisted kinds.
    if (kind <= 13)
    {
      monster = new Effect(this, kind, getMonsterLevel(), mode);
    }
    else
    {
      int bossLevel = StageData.stageMaxMonsterLevels[getId()] + SaveManager.getDifficulty() * 30;
      Mount bossUnit;
      switch (kind)
      {
        case 14:
        case 22:
          bossUnit = new BossSkillController(this, kind, bossLevel);
          break;
        case 15:
          bossUnit = new Archer(this, kind, bossLevel);
          break;
        case 16:
        case 24:
          bossUnit = new DashSkillController(this, kind, bossLevel);
          break;
        case 17:
          bossUnit = new Monster(this, kind, bossLevel);
          break;
        case 18:
        case 23:
          bossUnit = new MagicBoltSprite(this, kind, bossLevel);
          break;
        case 19:
          bossUnit = new BossMonster(this, kind, bossLevel);
          break;
        case 20:
          bossUnit = new SpiralBoss(this, kind, bossLevel);
          break;
        case 21:
          bossUnit = new BossStage(this, kind, bossLevel);
          break;
        default:
          bossUnit = new Mount(this, kind, bossLevel);
          break;
      }
      monster = bossUnit;
      // The new boss replaces any earlier one in the boss field; the older one stays in the
      // monster list.
      this.boss = monster;
    }
    monster.setPosition(x, y);
    monster.setDir(facing);
    this.monsters.addElement(monster);
    getUnitLayer().addChild(monster);
    // The hook runs once the monster is already listed and on the unit layer.
    onMonsterSpawned();
    return monster;
  }



  public final Switch addSwitch(int kind, int x, int y, int facing, int action)
  {
    // Passing -1 means no effect is placed under the switch.
    return addSwitch(kind, x, y, facing, action, -1);
  }



  private Switch addSwitch(int kind, int x, int y, int facing, int action, int effectType)
  {
    Switch sw = new Switch(this, (byte)kind);
    sw.setPosition(x, y);
    sw.setDir(facing);
    this.switches.addElement(sw);
    getUnitLayer().addChild(sw);
    // Quest marking here compares the kind with the icon value directly, without the job mapping
    // that refreshSwitches applies.
    if (SaveManager.getProgress().getCurrentIconC() == kind)
    {
      sw.setQuestTarget(true);
    }
    else
    {
      sw.setQuestTarget(false);
    }
    // A negative action keeps the switch's default row.
    if (action >= 0)
    {
      sw.setRow(action);
    }
    if (effectType >= 0)
    {
      // A non-negative effect type places a MapActor one pixel below the switch.
      getUnitLayer().addChild(new MapActor(this, (byte)effectType, x, y + 1, 0));
    }
    return sw;
  }



  public final GatherScene addChest(int type, int x, int y)
  {
    GatherScene chest = new GatherScene(this, type, x, y);
    this.chests.addElement(chest);
    getUnitLayer().addChild(chest);
    return chest;
  }



  public final MapActor addEffect(byte effectType, int x, int y, int z, int row)
  {
    MapActor effect;
    (effect = new MapActor(this, effectType, x, y, z)).setRow(row);
    // Goes on the ground layer; addOverlay builds the same kind of actor but puts it on the unit
    // layer.
    getGroundLayer().addChild(effect);
    return effect;
  }



  public final MapActor addOverlay(byte effectType, int x, int y, int z, int row)
  {
    MapActor overlay;
    (overlay = new MapActor(this, effectType, x, y, z)).setRow(row);
    getUnitLayer().addChild(overlay);
    return overlay;
  }



  public final MapActor addGroundEffect(byte effectType, int x, int y, int z, int row)
  {
    MapActor groundEffect;
    (groundEffect = new MapActor(this, effectType, x, y, 0)).setRow(0);
    getTopLayer().addChild(groundEffect);
    return groundEffect;
  }



  private AnimatedTextSprite addFloatText(String text, int x, int y)
  {
    CombatEffectSprite floatText = new CombatEffectSprite(text, x, y);
    getTopLayer().addChild(floatText);
    return floatText;
  }



  public final boolean checkCondition(byte condType, byte operator, int value)
  {
    // condType picks which value compare tests against value using operator. Type 0 is always
    // true, 9 ignores the operator and checks the hero for effect value, 10 is always false, and
    // 11 to 13 are false when there is no boss. Unknown types return false.
    switch (condType)
    {
      case 0:
        return true;
      case 1:
        return compare(SaveManager.getHero().getJob(), operator, value);
      case 2:
        return compare(SaveManager.getHero().getLevel(), operator, value);
      case 3:
        return compare(SaveManager.getProgress().getCurrentLevel(), operator, value);
      case 4:
        return compare(SaveManager.getProgress().getCurrentStep(), operator, value);
      case 5:
        return compare(SaveManager.getHero().getGold(), operator, value);
      case 6:
        return compare(SaveManager.getHero().getRank(), operator, value);
      case 7:
        return compare(this.hero.getHp(), operator, value);
      case 8:
        return compare(this.hero.getMp(), operator, value);
      case 9:
        return this.hero.hasEffect(value);
      case 10:
        return false;
      case 11:
        if (this.boss == null)
        {
          return false;
        }
        return compare(this.boss.getHp(), operator, value);
      case 12:
        if (this.boss == null)
        {
          return false;
        }
        return compare(this.boss.getMp(), operator, value);
      case 13:
        if (this.boss == null)
        {
          return false;
        }
        return compare(this.boss.getRow(), operator, value);
      case 14:
        return compare(getId(), operator, value);
      case 15:
        return compare(SaveManager.getDifficulty(), operator, value);

    }
    return false;
  }



  public final void onEvent(DataRow row)
  {
    // Many cases only set up state that canRun then advances once per call.
    if (stopHeroOnEvent() && this.hero != null)
    {
      this.hero.idle();
    }
    switch (row.type)
    {
      case 1:
        // Values are level, facing, x and y, handed to the new scene before the switch.
        BattleScene next = this.controller.createScene(row.getInt(0));
        next.setStart(row.getInt(1), row.getInt(2), row.getInt(3));
        this.controller.switchScene(next);
        return;
      case 2:
        int faceId = row.getInt(0);
        // The first dialog row creates a panel on the overlay. Later rows reuse it and only swap
        // face and text, and canRun closes it.
        if (this.dialog == null)
        {
          this.dialog = new CharacterPanel(null, faceId, row.getString(1));
          this.dialog.markDismissed(true);
          this.controller.getOverlay().addChild(this.dialog);
        }
        else
        {
          this.dialog.setFace(faceId, row.getString(1));
        }
        int spritePack;
        // A non-negative third value plays a sprite pack over the speaker. Faces up to 13 use the
        // first switch whose kind equals the face id, 14 uses the hero only for job 0, and 15 uses
        // the hero only for job 1.
        if ((spritePack = row.getInt(2)) >= 0)
        {
          if (faceId <= 13)
          {
            Switch sw = null;
            int switchIndex = 0;
            while (switchIndex < this.switches.size())
            {
              Switch switchAt;
              if ((switchAt = getSwitch(switchIndex)).getKind() == faceId)
              {
                sw = switchAt;
                break;
              }
              switchIndex++;
            }
            if (sw != null)
            {
              getTopLayer().addChild(new Projectile2(sw, spritePack, sw.getX(), sw.getY(), sw.getDir(), false));
            }
          }
          else if (faceId == 14)
          {
            if (SaveManager.getHero().getJob() == 0)
            {
              getTopLayer().addChild(new Projectile2(this.hero, spritePack, this.hero.getX(), this.hero.getY(), this.hero.getDir(), false));
            }
          }
          else if (faceId == 15 && SaveManager.getHero().getJob() == 1)
          {
            getTopLayer().addChild(new Projectile2(this.hero, spritePack, this.hero.getX(), this.hero.getY(), this.hero.getDir(), false));
          }
        }
        break;
      case 3:
        // Stores the new stage and refreshes quest markers. Only forward progress shows an
        // ExitDialog with a fixed message.
        int oldStage = SaveManager.getProgress().getCurrentLevel();
        int newStage = row.getInt(0);
        SaveManager.getProgress().setLevel(newStage);
        refreshSwitches();
        if (oldStage < newStage)
        {
          Config.getScreen().addChild(new ExitDialog(this,
            "\u606d\u559c\u60a8\u5df2\u7ecf\u5b8c\u6210\u4e86\u4e00\u4e2a\u5173\u5361\u7684\u5267\u60c5\uff0c\u73b0\u5728\u662f\u5426\u4e0a\u4f20\u60a8\u7684\u6e38\u620f\u79ef\u5206\uff1f"));
        }
        break;
      case 4:
        // Stores the step and refreshes quest markers in the same way.
        SaveManager.getProgress().setStep(row.getInt(0), row.getInt(1));
        refreshSwitches();
        break;
      case 5:
        SaveManager.getHero().addGold(row.getInt(0));
        break;
      case 6:
        SaveManager.getHero().resetStaminaEnergy();
        break;
      case 7:
        SaveManager.getHero().levelUpTimes(row.getInt(0));
        break;
      case 8:
        // Moves hero and mount together so the mount stays on its rider.
        this.hero.setPosition(row.getInt(0), row.getInt(1));
        this.mount.setPosition(row.getInt(0), row.getInt(1));
        break;
      case 9:
        this.hero.setRow(row.getInt(0));
        break;
      case 10:
        this.hero.setDir(row.getInt(0));
        break;
      case 11:
        // Only sets the walk row and facing; canRun then moves the hero toward the target. Facing
        // follows the larger axis, with screen y growing downward, and a tie picks vertical. For
        // example, 10 right and 10 down gives facing 1.
        this.hero.setRow(Actor.ROW_WALK);
        int targetX = row.getInt(0);
        int targetY = row.getInt(1);
        int currentX = this.hero.getX();
        int currentY = this.hero.getY();
        if (Math.abs(targetX - currentX) > Math.abs(targetY - currentY))
        {
          if (targetX > currentX)
            this.hero.setDir(0);
          else
            this.hero.setDir(2);
        }
        else if (targetY > currentY)
          this.hero.setDir(1);
        else
          this.hero.setDir(3);
        break;
      case 12:
        this.hero.setRow(Actor.ROW_WALK);
        int moveDir = row.getInt(0);
        int moveAmount = row.getInt(1);
        // Overwrites the row's first two values with an absolute target, so canRun can walk it
        // like case 11. For example, direction 2 with amount 30 from x 100 stores x 70 and the
        // current y.
        switch (moveDir)
        {
          case 0:
            row.values[0] = new Integer(this.hero.getX() + moveAmount);
            row.values[1] = new Integer(this.hero.getY());
            break;
          case 1:
            row.values[0] = new Integer(this.hero.getX());
            row.values[1] = new Integer(this.hero.getY() + moveAmount);
            break;
          case 2:
            row.values[0] = new Integer(this.hero.getX() - moveAmount);
            row.values[1] = new Integer(this.hero.getY());
            break;
          case 3:
            row.values[0] = new Integer(this.hero.getX());
            row.values[1] = new Integer(this.hero.getY() - moveAmount);
            break;
        }
        break;
      case 13:
        // Moves the actor that getActor returns for the id in the first value.
        getActor(row.getInt(0)).setPosition(row.getInt(1), row.getInt(2));
        break;
      case 14:
        getActor(row.getInt(0)).setRow(row.getInt(1));
        break;
      case 15:
        // The fifth value chooses the layer through getLayer, so scripts can place an effect on
        // any layer.
        MapActor groundEffect;
        (groundEffect = new MapActor(this, (byte)row.getInt(0), row.getInt(1), row.getInt(2), 0)).setRow(row.getInt(3));
        getLayer(row.getInt(4)).addChild(groundEffect);
        break;
      case 16:
        Config.getScreen().addChild(new MessageBox(row.getString(0), 30, true));
        break;
      case 17:
        // Puts the camera back on the hero after a scripted pan.
        this.camera = this.hero;
        break;
      case 18:
        // Detaches the camera onto a free widget at the hero's spot, so canRun's pan rows move
        // that widget instead of the hero.
        Widget camera = new Widget();
        camera.setPosition(this.hero.getX(), this.hero.getY());
        this.camera = camera;
        break;
      case 19:
        break;
      case 20:
        // Replaces the row's values with the hero's current position, so canRun pans the camera
        // back onto the hero.
        row.values = new Object[2];
        row.values[0] = new Integer(this.hero.getX());
        row.values[1] = new Integer(this.hero.getY());
        break;
      case 21:
        setCamera(row.getInt(0), row.getInt(1));
        break;
      case 22:
        SaveManager.addToInventory(GameItem.create((byte)row.getInt(0), row.getInt(1), row.getInt(2)));
        break;
      case 23:
        onMenuAction(row.getInt(0));
        break;
      case 24:
        // Uses the six-argument form, so the sixth value can place an effect under the new switch.
        addSwitch(row.getInt(0), row.getInt(1), row.getInt(2), row.getInt(3), row.getInt(4), row.getInt(5));
        break;
      case 25:
        // Uses the five-argument form, so extra is -1.
        spawnMonster(row.getInt(0), row.getInt(1), row.getInt(2), row.getInt(3), row.getInt(4));
        break;
      case 26:
        SaveManager.getProgress().unlock(row.getInt(0));
        break;
      case 27:
      {
        // Removes only the first switch of the given kind, from both the list and the unit layer.
        // The break keeps the loop from stepping over shifted indices.
        int switchType = row.getInt(0);
        if (switchType >= 0)
        {
          for (int i = 0; i < this.switches.size(); i++)
          {
            Switch sw;
            if ((sw = (Switch)this.switches.elementAt(i)).getKind() == switchType)
            {
              this.switches.removeElementAt(i);
              getUnitLayer().removeChild(sw);
              int overlayType;
              if ((overlayType = row.getInt(1)) >= 0)
              {
                addOverlay((byte) overlayType, sw.getX(), sw.getY() + 1, sw.getDir(), 0);
              }
              if (this.selected == sw)
              {
                this.selected = null;
              }
              break;
            }
          }
        }
        break;
      }
      case 28:
        // Removes the boss without paying rewards; afterwards hasBoss and the boss conditions see
        // no boss.
        if (this.boss != null)
        {
          this.monsters.removeElement(this.boss);
          getUnitLayer().removeChild(this.boss);
          int bossOverlayType;
          if ((bossOverlayType = row.getInt(0)) >= 0)
          {
            addOverlay((byte) bossOverlayType, this.boss.getX(), this.boss.getY() + 1, this.boss.getDir(), 0);
          }
          this.boss = null;
        }
        break;
      case 30:
        // Teleports the hero, sets its facing and optionally plays an overlay at the new spot.
        // Case 31 does the same for the boss.
        if (this.hero != null)
        {
          this.hero.setPosition(row.getInt(0), row.getInt(1));
          this.hero.setDir(row.getInt(2));
          int heroOverlayType;
          if ((heroOverlayType = row.getInt(3)) >= 0)
          {
            addOverlay((byte) heroOverlayType, this.hero.getX(), this.hero.getY() + 1, this.hero.getDir(), 0);
          }
        }
        break;
      case 31:
        if (this.boss != null)
        {
          this.boss.setPosition(row.getInt(0), row.getInt(1));
          this.boss.setDir(row.getInt(2));
          int bossEffect;
          if ((bossEffect = row.getInt(3)) >= 0)
          {
            addOverlay((byte) bossEffect, this.boss.getX(), this.boss.getY() + 1, this.boss.getDir(), 0);
          }
        }
        break;
      case 32:
        if (this.boss != null)
        {
          this.boss.setMarked(true);
        }
        break;
      case 33:
        if (this.boss != null)
        {
          this.boss.setMarked(false);
        }
        break;
      case 34:
        if (this.hero != null)
        {
          this.hero.setMarked(true);
        }
        break;
      case 35:
        if (this.hero != null)
        {
          this.hero.setMarked(false);
        }
        break;
      case 36:
        // Matches the marker by its DoorData index; case 37 undoes it.
        lockDoor(row.getInt(0));
        break;
      case 37:
        unlockDoor(row.getInt(0));
        break;
      case 38:
        resetMonsters();
        break;
      case 39:
        // Adds a marker with DoorData index 0, then moves it to the given point.
        addDoor(0).setPosition(row.getInt(0), row.getInt(1));
        break;
      case 40:
        if (this.boss != null)
        {
          this.boss.setRow(row.getInt(0));
        }
        break;
      case 41:
        // The progress flag lets setRiding mount the hero without the bonus flag, and the mount
        // snaps to its owner.
        SaveManager.getProgress().setFlag(true);
        mount.snapToOwner();
        break;
      case 42:
        // Clearing the flag forces a dismount unless the bonus flag still allows riding. At
        // difficulty 0 without that bonus, a PurchaseDialog of type 3 is opened.
        if (!SaveManager.getHero().hasBonusFlag())
        {
          setRiding(false);
        }
        SaveManager.getProgress().setFlag(false);
        if (SaveManager.getDifficulty() == 0 && !SaveManager.getHero().hasBonusFlag())
        {
          Config.getScreen().addChild(new PurchaseDialog(null, 3));
        }
        break;
      case 43:
        if (this.boss != null)
        {
          // Grants the boss's kill rewards without removing it from the scene.
          onMonsterKilled(this.boss);
        }
        break;
    }
  }



  public boolean canRun(DataRow row)
  {
    // True means the row is done and the script may move on; false keeps the same row for another
    // call.
    switch (row.type)
    {
      case 2:
        // A dialog row waits for confirmation. peekSecond keeps the panel open when the next row
        // is also dialog, and closes it when the next row differs or there is none.
        if (this.dialog != null && this.dialog.isConfirmed())
        {
          DataRow nextRow;
          if ((nextRow = peekSecond()) == null || nextRow.type != 2)
          {
            this.dialog.markFinished();
            this.dialog = null;
          }
          return true;
        }
        return false;
      case 11:
      case 12:
        // Walk rows step the hero at most getWalkSpeed per axis per call, never past the target.
        // For example, speed 4 from x 100 to x 110 moves 4, then 4, then 2.
        int walkTargetX = row.getInt(0);
        int walkTargetY = row.getInt(1);
        int x = this.hero.getX();
        int y = this.hero.getY();
        if (x != walkTargetX || y != walkTargetY)
        {
          if (x != walkTargetX)
          {
            int distX = Math.abs(x - walkTargetX);
            if (x > walkTargetX)
              this.hero.moveBy(-Math.min(this.hero.getWalkSpeed(), distX), 0);
            else
              this.hero.moveBy(Math.min(this.hero.getWalkSpeed(), distX), 0);
          }
          if (y != walkTargetY)
          {
            int distY = Math.abs(y - walkTargetY);
            if (y > walkTargetY)
              this.hero.moveBy(0, -Math.min(this.hero.getWalkSpeed(), distY));
            else
              this.hero.moveBy(0, Math.min(this.hero.getWalkSpeed(), distY));
          }
          return false;
        }
        return true;
      case 19:
      case 20:
        // Camera rows move whatever widget is the camera by up to 8 pixels per axis per call,
        // clamped at the target. With the hero as camera, this moves the hero itself.
        int targetCamX = row.getInt(0);
        int targetCamY = row.getInt(1);
        if (this.camera.getX() != targetCamX || this.camera.getY() != targetCamY)
        {
          if (this.camera.getX() != targetCamX)
          {
            if (this.camera.getX() > targetCamX)
              this.camera.setPosition(Math.max(targetCamX, this.camera.getX() - 8), this.camera.getY());
            else
              this.camera.setPosition(Math.min(targetCamX, this.camera.getX() + 8), this.camera.getY());
          }
          if (this.camera.getY() != targetCamY)
          {
            if (this.camera.getY() > targetCamY)
              this.camera.setPosition(this.camera.getX(), Math.max(targetCamY, this.camera.getY() - 8));
            else
              this.camera.setPosition(this.camera.getX(), Math.min(targetCamY, this.camera.getY() + 8));
          }
          return false;
        }
        return true;
      case 23:
        return true;
    }
    return true;
  }



  public void run(DataRow row) { }




  
  /**
   * Dispatch a menu selection from the in-scene action UI.
   */
  public void onMenuAction(int action)
  {
    // Actions 1 and 10 return to the main scene, 2 does nothing, and 20 opens the shop only at
    // difficulty 0. Any other action is ignored.
    switch (action)
    {
      case 1:
      case 10:
        this.controller.switchScene(this.controller.createMainScene());
        return;
        
      case 2:
        return;
        
      case 20:
        if (SaveManager.getDifficulty() == 0)
        {
          PurchaseDialog.openShop();
        }
        break;
        
      default:
        break;
    }
  }


  // 加载并缓存怪物精灵
  public static final SpriteData loadMonsterSprite(byte index)
  {
    // Loads the sprite and its images once into a static slot shared by all scenes, until
    // releaseMonsterSprites. index must lie within spriteNames.
    if (spriteCache[index] == null)
    {
      spriteCache[index] = Resources.loadSprite(spriteNames[index]);
      spriteCache[index].loadImages();
    }
    return spriteCache[index];
  }



  public static final void releaseMonsterSprites()
  {
    // Frees the images and nulls each slot, so the next load call reads the sprite from resources
    // again.
    for (int index = 0; index < spriteCache.length; index++)
    {
      if (spriteCache[index] != null)
      {
        spriteCache[index].releaseImages();
        spriteCache[index] = null;
      }
    }
  }



  /**
   * Same lazy static cache, keyed by effect index; initLayers and addDoor depend on it.
   */
  public static final SpriteData loadEffectSprite(byte index)
  {
    if (effectCache[index] == null)
    {
      effectCache[index] = Resources.loadSprite(effectNames[index]);
      effectCache[index].loadImages();
    }
    return effectCache[index];
  }



  public static final void releaseEffectSprites()
  {
    for (int index = 0; index < effectCache.length; index++)
    {
      if (effectCache[index] != null)
      {
        effectCache[index].releaseImages();
        effectCache[index] = null;
      }
    }
  }



  /**
   * Same lazy static cache for NPC sprites, keyed by npc index.
   */
  public static final SpriteData loadNpcSprite(byte index)
  {
    if (npcCache[index] == null)
    {
      npcCache[index] = Resources.loadSprite(npcNames[index]);
      npcCache[index].loadImages();
    }
    return npcCache[index];
  }



  public static final void releaseNpcSprites()
  {
    for (int index = 0; index < npcCache.length; index++)
    {
      if (npcCache[index] != null)
      {
        npcCache[index].releaseImages();
        npcCache[index] = null;
      }
    }
  }



  public final void release()
  {
  }


  /**
   * Callers pass positions in these arrays, so reordering names changes which sprite an index
   * loads.
   */
  private static final String[] spriteNames = {"Dbeisi_dao01", "Dbeisi_gong01", "Dbeisi_dun01", "kulou01",
                                                   "kulou03", "kulou02", "YLong01", "FLong01", "fire", "windsnake", "slime", "iceflower", "poporing",
                                                   "darkworm", "boss_soul", "shixueguai_01", "B0SS_qiling", "dragon_queen", "lingzu_01", "dragon_king",
                                                   "soul_sword", "boerboni_01", "boss_soul", "lingzu_01", "B0SS_qiling"};
  /**
   * Each cache is sized from its name array, so every valid index has a slot.
   */
  private static final SpriteData[] spriteCache = new SpriteData[spriteNames.length];
  private static final String[] effectNames = {"effect_blade_hit", "effect_huoyanbaozha", "effect_huoqiu",
                                                   "effect_smock", "effect_dilie01", "effect_shitoubaolie", "effect_leidian", "effect_yanchen", "effect_leiji",
                                                   "effect_leiji_ball", "effect_file_eruption", "DD", "effect_pojia", "kulou_jianshi", "effect_huifu",
                                                   "effect_chuansong01", "levelup", "e29", "shitou", "effect_createm", "mapunit", "face_biaoqing",
                                                   "effect_chuansong02", "dddd", "effect_baofengxue", "effect_mofazhen", "ZTYUN", "effect_huoxi", "FSJNb2o3",
                                                   "effect_anjizhong", "effect_liuxue", "effect_chanrao", "effect_zengfu", "jianta-TX01"};
  /**
   * Lets other code bound effect indices without seeing the private names.
   */
  public static final int EFFECT_COUNT = effectNames.length;
  private static final SpriteData[] effectCache = new SpriteData[effectNames.length];
  private static final String[] npcNames = {"dajishi_01", "yihuiguanyuan_01", "duizhang_01", "guanliyuan_01", "tiejiang_01", "daojumeizi_01", "laobanniang_01", "gongchen_DZ-01", "gongchen_DY-01",
                                                   "shalulu_01", "nvzhanshi_01", "dafashi_01", "keyanyuan_01", "dafashi_01", "nan-zhujiao03", "nvzhujiue_daiji"};
  private static final SpriteData[] npcCache = new SpriteData[npcNames.length];
  /**
   * Set by setSelected, cleared by refreshSwitches and by event 27.
   */
  private Trap selected;
  private Vector switches;
  private Vector chests;
  /**
   * Holds ordinary monsters and bosses alike; the Mount checks tell the two apart.
   */
  private Vector monsters;
  private Vector doors;
  /**
   * The most recent boss spawned. Only event 28 sets it back to null.
   */
  private Effect boss;
  private GameController controller;
  private PlayerUnit hero;
  private MountSprite mount;
  /**
   * Entry point and facing set by setStart and read by createPlayer.
   */
  private int startX;
  private int startY;
  private int facing;

  /**
   * Destination stored by setTarget for onExit; a negative level leads to the big map.
   */
  private int targetLevel;
  private int targetX;
  private int targetY;
  private int targetFacing;
  /**
   * Widget the view centres on each update: the hero by default, or a free widget during scripted
   * pans.
   */
  private Widget camera;
  /**
   * Frames left in the critical flash, counted down in paintOverlay.
   */
  private int flashFrames;
  /**
   * The open dialog panel, shared across consecutive dialog rows and null when none is open.
   */
  private CharacterPanel dialog;
  /**
   * Static, so the riding choice survives scene switches and is shared by every scene.
   */
  private static boolean riding;
  //游戏场景空闲状态
  private static final byte IDLE = 0;
  //游戏场景繁忙状态
  private static final byte BUSY = 1;
  //正在离开场景，前往目标关卡
  private static final byte LEAVING = 2;
  // 游戏场景状态
  private byte state = BUSY;
  



}
