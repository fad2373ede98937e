package unnamed;

public final class Monster extends Mount {
    public Monster(BattleScene arena, int x, int y) {
        super(arena, x, y);
    }
    
    public final void onFire() {
        this.setAnimation(5);
    }
    
    protected final void onStateChange(int phase) {
        switch (phase) {
            case (2): {
                if (MathUtil.randomInt(100) < 50) {
                    this.setAnimation(6);
                    this.resetCooldown();
                }
                break;
            }
            case (5):
            case (6): {
                this.idle();
                this.resetCooldown();
                break;
            }
            default: {
                super.onStateChange(phase);
                break;
            }
        }
    }
    
    protected final void onFrameEvent(int frame) {
        switch (this.getKind()) {
            case (2):
            case (6): {
                if (frame == 2) {
                    this.getGame().handleHeroAction(this.findTarget(100, 0),
                            this.createRect(32, this.getDirection(), 32, 32));
                }
                break;
            }
            case (5): {
                if (frame == 0) {
                    this.getGame().addGroundEffect((byte) 17,
                            this.getX(), this.getY() - this.getSpriteHeight(), 0, 0);
                } else if (frame == 2) {
                    int ang = this.getDirection() * 90;
                    {
                        final int
                                dist = 24;
                        final Monster self = this;
                        int x = self.getX() + (dist * MathUtil.cos(ang) >> 10);
                        int y = self.getY() + (dist * MathUtil.sin(ang) >> 10);
                        TargetSlot target = self.findTarget(0, 30);
                        self.getGame().getProjectiles().add(new Missile(self, target, x, y, 0,
                                dist, ang, 7));
                    }
                }
                break;
            }
        }
    }
    
    public final int getRandomDamage() {
        return MathUtil.randomRange(15, 20);
    }
    
    public final int getHitRate() {
        return 50;
    }
    
    public final void applyEffect(Actor target, int damage, boolean crit) {
        switch (this.getKind()) {
            case (6): {
                target.setStun(4);
                target.addKnockback(8, 1, this.getDirection() * 90);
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
    
    public final int getRange() {
        return 20;
    }
    
    public final int getBaseSpeed() {
        return 5;
    }
    
    public final int getHeight() {
        return 80;
    }
}
