/*
 * An invisible map actor that sends out expanding rings. On animation frame 2, while waves remain,
 * it places eight overlays in a circle, widens the radius, resizes its hit area and triggers hits.
 * onHit damages, knocks back and stuns each target it reaches.
 */
package unnamed;

public final class Spinner extends MapActor {
    private int wavesLeft;
    private int radius;
    public Spinner(Actor actor, int x, int y, int z, int waves){
        super(actor.getGame(), (byte)5, x, y, 0);
        this.wavesLeft = waves;
        this.radius = 32;

    }


    public final boolean isVisible(){
        return false;
    }

    protected final void onFrameChange(int frame){
        if(frame == 2){
            int angle = 0;
            if(wavesLeft > 0){
                for(int i = 0; i < 8; i++){
                    // 扩散方向（中心点转向外围）
                    int offsetX = getX() + (radius * MathUtil.cos(angle) >> 10);
                    // Eight steps of 45 degrees cover the full circle. The >>10 shift divides by
                    // 1024, so with a 1024-scaled cosine the first point of the first wave sits 32
                    // pixels from the centre.
                    int offsetY = getY() + (radius * MathUtil.sin(angle) >> 10);
                    getGame().addOverlay((byte)5, offsetX, offsetY, 0, 0);
                    angle += 45;
                }
                // The radius grows 32, 48, 64 and so on. The area is set after this increase, so
                // the first wave's hit area uses 48 + 12 = 60.
                radius += 16;
                wavesLeft--;
                setArea(new Rect(getX(), getY(), radius + 12, radius + 12));
                trigger();
                getGame().setShake(4);
                moveTo(0);
            }
        }
    }

    public final void onHit(Actor target){
        target.setHurt(8);
        // The knockback angle points from this actor's position toward the target, so targets are
        // pushed away from the centre.
        target.knockBack(4, 1, MathUtil.angleBetween(getX(), getY(), target.getX(), target.getY()));
        // The stun length is in frames: 2000 ms divided by frameMillis with integer division, so
        // 50 ms frames give 40.
        target.setStun(2000 / Config.frameMillis);
    }
}
