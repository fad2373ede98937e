/*
 * List row that shows an item's requirement text, drawn in one colour when the hero can equip the
 * item and in another when not. setItem caches both, so painting does no lookups.
 */
package unnamed;

public final class StatusLabel extends ListPanel
{
    private String text;
    private boolean highlight;

    public StatusLabel(final GameItem gameItem) {
        super(gameItem);
    }

    /**
     * One line of the default font plus 4 pixels, which leaves room for the 2-pixel top offset
     * used when drawing.
     */
    public final int getContentHeight() {
        return OffsetGraphics.getDefaultFont().getHeight() + 4;
    }

    public final void setItem(final GameItem gameItem) {
        super.setItem(gameItem);
        this.text = gameItem.getRequirementText();
        this.highlight = SaveManager.getHero().canEquip(gameItem);
    }

    public final void paintContent(final OffsetGraphics offsetGraphics) {
        if (this.highlight) {
            offsetGraphics.setColor(16777215);
        }
        else {
            offsetGraphics.setColor(14680064);
        }
        offsetGraphics.drawText(this.text, 0, 2, 20);
    }
}
