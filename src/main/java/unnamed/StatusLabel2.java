/*
 * Floating number label. A plain label is always drawn in the D0 style. A highlighted label starts
 * with a delay of 4 and switches between the D0, D1 and D2 styles as its age changes.
 */
package unnamed;

public final class StatusLabel2 extends AnimatedTextSprite
{
    public StatusLabel2(String text, int x, int y, boolean highlight)
    {
        super(text, x, y);
        highlighted = highlight;
        delayTimer = highlighted ? 4 : 0;
    }

    protected final void paintContent(OffsetGraphics g)
    {
        // For highlighted labels, age 1 uses D0, ages 3 and 4 use D2, and every other age uses D1.
        if(highlighted)
            switch(age)
            {
            case 1:
                UiRenderer.drawNumberD0(g, text, 0, 0, 3);
                break;

            case 3:
            case 4:
                UiRenderer.drawNumberD2(g, text, 0, 0, 3);
                break;

            default:
                UiRenderer.drawNumberD1(g, text, 0, 0, 3);
                break;
            }
        else
            UiRenderer.drawNumberD0(g, text, 0, 0, 3);
    }

    private boolean highlighted;
}
