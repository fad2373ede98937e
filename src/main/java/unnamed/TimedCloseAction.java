/*
 * A SlideBanner that sets its Shrine's phase to 1 when it is detached.
 */
package unnamed;

final class TimedCloseAction extends SlideBanner {
   private final Shrine target;

   TimedCloseAction(Shrine shrine, int type, int duration) {
      super(0, 10);
      this.target = shrine;
   }

   public final void onDetached() {
      super.onDetached();
      Shrine.setPhase(this.target, 1);
   }
}
