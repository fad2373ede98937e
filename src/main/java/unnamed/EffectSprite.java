/*
 * A map actor built with the fixed byte 7; the data argument is ignored.
 */
package unnamed;

public final class EffectSprite extends MapActor {
    public EffectSprite(BattleScene scene, int x, int y, int data) {
        super(scene, (byte) 7, x, y, 0);
    }
}
