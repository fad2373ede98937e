/*
 * Quantity dialog whose confirmation prices the chosen count at the first prop price, e.g. 3 at 50
 * costs 150, and adds a coin purchase prompt to the screen.
 */
package unnamed;

import game.soullight.PropData;

final class Screen extends NumberPickerDialog {

	Screen(InventoryPanel parent, String desc, int value, int min, int max) {
		super(desc, 1, 1, max);
	}

	public final boolean onConfirm() {
		int qty = getValue();
		int cost = qty * PropData.prices[0];
		Config.getScreen().addChild(new CoinPurchaseAction(this,
				new StringBuffer().append("是否花费").append(cost).append("金币购买").append(qty).append("瓶生命恢复药剂？").toString(),
				cost, qty));
		return true;
	}
}
