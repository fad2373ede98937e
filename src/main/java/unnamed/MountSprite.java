/*
 * Mount that either carries the player or wanders near them, drawn from a sprite chosen by the
 * hero's job. While riding it copies the owner's position and facing; otherwise row 1 steps toward
 * a random spot near the owner until idleTimer runs out, and row 2 plays a charge whose third
 * frame spawns a TargetPicker. It is shown only in games that allow mounts, and heroes above rank
 * 1 see it only while riding.
 */
package unnamed;

public final class MountSprite extends Building
{

  private static final String[] SPRITE_NAMES = {
      "nanzhujue_zuoji", "nvzhujue_zuoji"
  };

  private PlayerUnit owner;

  private int idleTimer;

  private int targetX;

  private int targetY;

  private boolean wasRiding;

  public MountSprite(PlayerUnit owner) {
    super(owner.getGame(), Resources
          .loadSprite(SPRITE_NAMES[SaveManager.getHero().getJob()]));
    getSprite().loadImages();
    this.owner = owner;
    setRow(1);
    setRowsPerFacing(3);
  }

  protected final void onMoved(int oldX, int oldY, int newX, int newY) {
    if (getParent() != null && oldY != newY) {
      // A change in y changes draw depth, so the parent is told to re-sort its children.
      getParent().markUnsorted();
    }
  }

  public final void paint(OffsetGraphics g) {
    if (BattleScene.isRiding()) {
      setPosition(owner.getX(), owner.getY());
    }
    super.paint(g);
  }

  public final void drawFrame(final OffsetGraphics g, final int row,
      final int col, final int dir, final int offX, final int offY) {
    // Both branches draw a 20x10 black ellipse as a shadow; while riding the body uses row 0 and
    // is raised 24 pixels, and while walking the current row is raised 8 pixels and drawn only
    // when the owner is visible.
    if (BattleScene.isRiding()) {
      g.setColor(0);
      g.fillArc(-10, -5, 20, 10, 0, 360);
      super.drawFrame(g, 0, col, dir, offX, offY - 24);
    }
    else if (owner.isVisible()) {
      g.setColor(0);
      g.fillArc(-10, -5, 20, 10, 0, 360);
      super.drawFrame(g, row, col, dir, offX, offY - 8);
    }
  }

  public final boolean isVisible() {
    if (getGame().allowsMount()) {
	    // Above rank 1 the mount is visible only while riding; at rank 1 or below it needs the
	    // progress flag or the hero's bonus flag.
	    if (SaveManager.getHero().getRank() > 1) {
		      if (BattleScene.isRiding()) {
		        return true;
		      }
		      else {
		        return false;
		      }
		    }
	    return (SaveManager.getProgress().getFlag() || (SaveManager.getHero().hasBonusFlag()));
    }
    return false;
  }

  public final void update() {
	  if(getGame().allowsMount()){
	    // wasRiding is saved at the end of each update, so overlay effect 7 plays once on the
	    // frame the riding state flips.
	    if (wasRiding != BattleScene.isRiding()) {
	      getGame().addOverlay((byte) 7, owner.getX(), owner.getY() + 1, 0, 0);
	    }
	    if (BattleScene.isRiding()) {
	      setDir(owner.getDir());
	      targetX = owner.getX();
	      targetY = owner.getY();
	    }
	    else {
	      switch (getRow()) {
	      case 1:
	        // Each axis closes in by at most 8 pixels per update; from (0, 0) toward (20, -5) it
	        // moves to (8, -5), then (16, -5), then (20, -5).
	        if (idleTimer > 0) {
	          idleTimer--;
	          int targetX = this.targetX;
	          int targetY = this.targetY;
	          if (getX() == targetX && getY() == targetY) {
	            break;
	          }
	          if (getX() != targetX) {
	            if (getX() > targetX) {
	              setPosition(Math.max(targetX, getX() - 8), getY());
	            }
	            else {
	              setPosition(Math.min(targetX, getX() + 8), getY());
	            }
	          }
	          if (getY() != targetY) {
	            if (getY() > targetY) {
	              setPosition(getX(), Math.max(targetY, getY() - 8));
	            }
	            else {
	              setPosition(getX(), Math.min(targetY, getY() + 8));
	            }
	          }
	          // Faces along whichever axis still has the larger gap, using 2 for left, 0 for
	          // right, 3 for up and 1 for down.
	          if (Math.abs(getX() - targetX) > Math.abs(getY() - targetY)) {
	            if (getX() > targetX) {
	              setDir(2);
	            }
	            else if (getX() < targetX) {
	              setDir(0);
	            }
	            break;
	          }
	          if (getY() > targetY) {
	            setDir(3);
	            break;
	          }
	          if (getY() < targetY) {
	            setDir(1);
	          }
	          break;
	        }
	        boolean shouldCharge = false;
	        // A charge needs rank 0 or lower, one of the two flags, an idle game and at least one
	        // monster; otherwise a new wander target is picked within 40 pixels of the owner with
	        // a timer of 20 to 30.
	        if (SaveManager.getHero().getRank() <= 0
	            && (SaveManager.getProgress().getFlag()
	            || SaveManager.getHero().hasBonusFlag())) {
	          shouldCharge = true;
	        }
	        if (shouldCharge && getGame().isIdle() && getGame().getMonsterCount() > 0) {
	          setDir(owner.getDir());
	          setRow(2);
	        }
	        else {
	          setRow(1);
	          idleTimer = MathUtil.randomRange(20, 30);
	          targetX = owner.getX() + MathUtil.randomRange(-40, 40);
	          targetY = owner.getY() + MathUtil.randomRange(-40, 40);
	        }
	        break;
	      }
	    }
	    super.update();
	    wasRiding = BattleScene.isRiding();
	  }
	}

  public final void snapToOwner() {
    setPosition(owner.getX(), owner.getY());
  }

  protected final void onEnd(int row) {
    // When the charge row ends, the mount goes back to wandering with a fresh target rather than
    // the default end handling.
    if (row == 2) {
      setRow(1);
      idleTimer = MathUtil.randomRange(20, 30);
      targetX = owner.getX() + MathUtil.randomRange(-40, 40);
      targetY = owner.getY() + MathUtil.randomRange(-40, 40);
    }
    else {
      super.onEnd(row);
    }
  }

  protected final void onFrameChange(int frame) {
    switch (getRow()) {
    case 2:
      // Frame 3 of the charge spawns a hit picker about 6 pixels from the mount, aimed along its
      // facing at facing * 90 degrees.
      if (frame == 3) {
        int angle = getDir() * 90;
        int spawnX = getX() + MathUtil.randomRange(-6, 6);
        int spawnY = getY() + MathUtil.randomRange(-6, 6);
        TargetSlot slot = owner.createHit(100, 0);
        TargetPicker picker = new TargetPicker(owner, slot, spawnX, spawnY, 16,
            getDir(), angle);
        getGame().getUnitLayer().addChild(picker);
      }
      break;
    }
  }
}
