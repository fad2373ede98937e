package unnamed;

public final class Spinner extends MapActor {
    private int state;
    private int damage;
    public Spinner(Actor actor, int x, int y, int damage, int hits){
        super(actor.getGame(), (byte)5, x, y, 0);
        this.state = hits;
        this.damage = 32;

    }


    public final boolean isVisible(){
        return false;
    }

    protected final void onRowChange(int row){
        if(row == 2){
            int angle = 0;
            if(state > 0){
                for(int i = 0; i < 8; i++){
                    // 扩散方向（中心点转向外围）
                    int offsetX = getX() + (damage * MathUtil.cos(angle) >> 10);
                    int offsetY = getY() + (damage * MathUtil.sin(angle) >> 10);
                    getGame().addOverlay((byte)5, offsetX, offsetY, 0, 0);
                    angle += 45;
                }
                damage += 16;
                state--;
                setArea(new Rect(getX(), getY(), damage + 12, damage + 12));
                trigger();
                getGame().setShake(4);
                moveTo(0);
            }
        }
    }

    public final void onHit(Actor target){
        target.setHurt(8);
        target.knockBack(4, 1, MathUtil.angleBetween(getX(), getY(), target.getX(), target.getY()));
        target.setStun(2000 / Config.frameMillis);
    }
}
