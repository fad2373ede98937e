/*
 * Final PurchaseDialog subclass with fixed superclass arguments.
 */
package unnamed;

final class MeasuredWidget extends PurchaseDialog {
	
	MeasuredWidget(Scene scene, int count) {
		// Both parameters are ignored; the parent always receives null and 7.
		super(null, (byte) 7);
	}
	
	public final int getTextTop(OffsetGraphics g) {
		return super.getTextTop(g);
	}
	
}
