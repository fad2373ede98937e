/*
 * Subclass of TrackWalker that adds nothing and passes its sprite data to the parent constructor.
 */
package unnamed;

public class Actor2 extends TrackWalker 
{
    public Actor2(final SpriteData spriteData) 
    {
        super(spriteData);
    }
}
