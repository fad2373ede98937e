/*
 * Monster behaviour on top of Mount, driven by animation rows. onFire switches to row 5, and onEnd
 * picks what follows each finished row. Rows 2 and 6 land a melee hit in front of the monster on
 * frame 2. Row 5 adds a ground effect on frame 0 and launches a Missile chain on frame 2. The
 * getters feed fixed chances and intervals to the inherited AI.
 */
package unnamed;

public final class Monster extends Mount {
    public Monster(BattleScene arena, int kind, int level) {
        super(arena, kind, level);
    }
    
    public final void onFire() {
        this.setRow(5);
    }
    
    protected final void onEnd(int row) {
        switch (row) {
            case (2): {
                // After row 2 ends there is a 50 percent chance of chaining into row 6; otherwise
                // nothing here changes the row.
                if (MathUtil.randomInt(100) < 50) {
                    this.setRow(6);
                    this.pickAction();
                }
                break;
            }
            case (5):
            case (6): {
                // Rows 5 and 6 always return to idle and pick a new action.
                this.idle();
                this.pickAction();
                break;
            }
            default: {
                super.onEnd(row);
                break;
            }
        }
    }
    
    protected final void onFrameChange(int frame) {
        switch (this.getRow()) {
            case (2):
            case (6): {
                if (frame == 2) {
                    this.getGame().resolveMeleeHit(this.createHit(100, 0),
                            this.sideZone(32, this.getDir(), 32, 32));
                }
                break;
            }
            case (5): {
                if (frame == 0) {
                    this.getGame().addGroundEffect((byte) 17,
                            this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
                } else if (frame == 2) {
                    // getDir() * 90 turns the facing into an angle. The chain starts 24 units
                    // ahead, steps 24 units per link and has 7 further links.
                    int ang = this.getDir() * 90;
                    {
                        final int
                                dist = 24;
                        int x = this.getX() + (dist * MathUtil.cos(ang) >> 10);
                        int y = this.getY() + (dist * MathUtil.sin(ang) >> 10);
                        TargetSlot target = this.createHit(0, 30);
                        this.getGame().getUnitLayer().addChild(new Missile(this, target, x, y, 0,
                                dist, ang, 7));
                    }
                }
                break;
            }
        }
    }
    
    public final int getThinkDelay() {
        return MathUtil.randomRange(15, 20);
    }
    
    public final int getAttackChance() {
        return 50;
    }
    
    public final void onDealtDamage(Actor target, int damage, boolean crit) {
        switch (this.getRow()) {
            // Only the row 6 follow-up adds hurt and knock-back; row 2 hits deal their damage with
            // no added effect.
            case (6): {
                target.setHurt(4);
                target.knockBack(8, 1, this.getDir() * 90);
                break;
            }
            case (2): {
                break;
            }
        }
    }
    
    public final int getSkillChance() {
        return 60;
    }
    
    public final int getAttackInterval() {
        return 20;
    }
    
    public final int getIdleChance() {
        return 5;
    }
    
    public final int getChaseChance() {
        return 80;
    }
}
