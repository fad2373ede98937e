/*
 * Asks the player how many potions to buy, with the picker starting at 1 and allowing 1 up to the
 * given maximum. On confirm it prices the amount at the potion's unit price and opens a coin
 * purchase confirmation.
 */
package unnamed;

final class BuyPotionButton extends NumberPickerDialog
{
    BuyPotionButton(final InventoryPanel inventoryPanel, final String title, final int selected, final int minimum, final int maximum) {
        super(title, 1, 1, maximum);
    }
    
    public final boolean onConfirm() {
        final int amount;
        // The total is the amount times the unit price in slot 1 of the price table; for example,
        // 3 potions at a unit price of 50 gives 150.
        final int totalPrice = (amount = this.getValue()) * game.soullight.PropData.prices[1];
        // The purchase dialog receives both the total and the amount, so it can charge one and
        // hand over the other; returning true lets the picker close.
        Config.getScreen().addChild(new CoinPurchase(this, new StringBuffer().append("\u662f\u5426\u82b1\u8d39").append(totalPrice).append("\u91d1\u5e01\u8d2d\u4e70").append(amount).append("\u74f6\u9b54\u6cd5\u6062\u590d\u836f\u5242\uff1f").toString(), totalPrice, amount));
        return true;
    }
}
