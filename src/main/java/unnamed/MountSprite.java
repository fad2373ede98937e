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

  private boolean wasVisible;

  public MountSprite(PlayerUnit owner) {
    super(owner.getGame(), Resources
          .loadSprite(SPRITE_NAMES[SaveManager.getDeck().getJob()]));
    getMap().loadImages();
    this.owner = owner;
    setRow(1);
    setSpeed(3);
  }

  protected final void onMoved(int oldX, int oldY, int newX, int newY) {
    if (getParent() != null && oldY != newY) {
      getParent().markUnsorted();
    }
  }

  public final void paint(OffsetGraphics g) {
    if (BattleScene.isPaused()) {
      setPosition(owner.getX(), owner.getY());
    }
    super.paint(g);
  }

  public final void drawTile(final OffsetGraphics g, final int mode,
      final int colStart, final int rowStart, final int cols, final int rows) {
    if (BattleScene.isPaused()) {
      g.setColor(0);
      g.fillArc(-10, -5, 20, 10, 0, 360);
      super.drawTile(g, 0, colStart, rowStart, cols, rows - 24);
    }
    else if (owner.isVisible()) {
      g.setColor(0);
      g.fillArc(-10, -5, 20, 10, 0, 360);
      super.drawTile(g, mode, colStart, rowStart, cols, rows - 8);
    }
  }

  public final boolean isVisible() {
    if (getGame().canSwapTarget()) {
	    if (SaveManager.getDeck().getRank() > 1) {
		      if (BattleScene.isPaused()) {
		        return true;
		      }
		      else {
		        return false;
		      }
		    }
	    return (SaveManager.getProgress().getFlag() || (SaveManager.getDeck().hasBonusFlag()));
    }
    return false;
  }

  public final void update() {
	  if(getGame().canSwapTarget()){
	    if (wasVisible != BattleScene.isPaused()) {
	      getGame().addOverlay((byte) 7, owner.getX(), owner.getY() + 1, 0, 0);
	    }
	    if (BattleScene.isPaused()) {
	      setDir(owner.getDir());
	      targetX = owner.getX();
	      targetY = owner.getY();
	    }
	    else {
	      switch (getRow()) {
	      case 1:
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
	        if (SaveManager.getDeck().getRank() <= 0
	            && (SaveManager.getProgress().getFlag()
	            || SaveManager.getDeck().hasBonusFlag())) {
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
	    wasVisible = BattleScene.isPaused();
	  }
	}

  public final void syncPosition2() {
    setPosition(owner.getX(), owner.getY());
  }

  protected final void onEnd(int mode) {
    if (mode == 2) {
      setRow(1);
      idleTimer = MathUtil.randomRange(20, 30);
      targetX = owner.getX() + MathUtil.randomRange(-40, 40);
      targetY = owner.getY() + MathUtil.randomRange(-40, 40);
    }
    else {
      super.onEnd(mode);
    }
  }

  protected final void onRowChange(int row) {
    switch (getRow()) {
    case 2:
      if (row == 3) {
        int dir = getDir() * 90;
        int spawnX = getX() + MathUtil.randomRange(-6, 6);
        int spawnY = getY() + MathUtil.randomRange(-6, 6);
        TargetSlot slot = owner.createHit(100, 0);
        TargetPicker picker = new TargetPicker(owner, slot, spawnX, spawnY, 16,
            getDir(), dir);
        getGame().getLayer1().addChild(picker);
      }
      break;
    }
  }
}
