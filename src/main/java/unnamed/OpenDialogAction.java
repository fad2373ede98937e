/*
 * Banner that, once detached, opens an ItemReviewPanel for its shrine on the current screen.
 */
package unnamed;

final class OpenDialogAction extends SlideBanner
{
    private final Shrine owner;

    OpenDialogAction(final Shrine owner, final int type, final int duration) {
        super(1, 20);
        this.owner = owner;
    }

    public final void onDetached() {
        super.onDetached();
        Config.getScreen().addChild(new ItemReviewPanel(null, this.owner));
    }
}
