/*
 * Spawns a collectible item that hops in a short arc. Once it has landed, it checks a 10x10 box at
 * its position against the player's bounds and tries to add the item to the inventory, posting the
 * outcome to the controller's bottom bar.
 */
package unnamed;

public final class ItemPickup extends TrackWalker {
	private int bounceSpeed;
	private int bounceHeight;
	private BattleScene stage;
	private boolean picked;
	private GameItem item;
	private TrackWalker sprite;

	public ItemPickup(BattleScene stage, GameItem item, int x, int y) {
		super(Resources.loadSprite("TX_guanghuan02"));
		resetMap();
		this.stage = stage;
		this.item = item;
		setPosition(x, y);
		bounceSpeed = MathUtil.randomRange(4, 6);
		bounceHeight = bounceSpeed;
		switch (item.getType()) {
		case 1:
		case 2:
			setRow(item.getColorIndex());
			break;
		}
		sprite = new WobbleSprite(this,
				Resources.loadSprite("mapunit_shanshuo01"));
		sprite.setPosition(MathUtil.randomRange(-8, 8),
				MathUtil.randomRange(-8, 8));
		sprite.moveTo(MathUtil.randomInt(8));
		sprite.setVisible(true);
		sprite.resetMap();
	}

	// bounce height, read by the sparkle sprite
	static final int getBounceHeight(ItemPickup pickup) {
		return pickup.bounceHeight;
	}

	protected final void update() {
		if (getRow() > 0) {
			super.update();
		}
		sprite.tick();
		// Example: speed 5 and height 5 give heights 9, 12, 14, 15, 15, 14, 12, 9, 5, then 0, as
		// the speed drops by one each update; pickup checks begin on the update after that.
		if (bounceHeight > 0) {
			bounceSpeed--;
			bounceHeight = Math.max(0, bounceHeight + bounceSpeed);
			return;
		}
		Rect rect = new Rect(getX(), getY(), 10, 10);
		// Stays set until the player leaves the box, so standing on the item makes one attempt,
		// and a bag-full message is not repeated each frame.
		if (picked) {
			if (!rect.intersects(stage.getPlayer().getBounds())) {
				picked = false;
			}
		} else {
			if (rect.intersects(stage.getPlayer().getBounds())) {
				picked = true;
				// add items to bag.
				int index = SaveManager.addToInventory(item);
				if (index >= 0) {
					if (item.getType() == 3) {
						stage.getController().getBottomBar()
								.addMessage(item.getName(),
										(byte) 1);
					} else {
						stage.getController().getBottomBar()
								.addMessage(item.getName(),
										(byte) 2);
					}
					setSelectable(false);
				} else {
					stage.getController()
							.getBottomBar()
							.addMessage("背包已满",
									(byte) 4);
				}
				return;
			}
		}
	}

	protected final void paintContent(OffsetGraphics g) {
		// The ring frame shows only after landing, while the icon is lifted by the remaining
		// bounce height.
		if (getRow() > 0 && bounceHeight <= 0) {
			super.drawFrame(g, getRow(), getCol(), 0, 0, 0);
		}

		GameItem.drawIcon(g, item.getType(), item.getIndex(), -8,
				(-bounceHeight - 8));
		sprite.paint(g);
	}
}
