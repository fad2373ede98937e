package unnamed;

/**
 * Confirmation action for selling items.
 * Credits the sale amount and removes the sold quantity from the selected stack.
 */
final class SellAction extends MessageDialog {
    private final SellConfirm owner;
    private final int amount;
    private final int quantity;

    SellAction(SellConfirm owner, String text, int price, int quantity) {
        super(text);
        this.owner = owner;
        this.amount = price;
        this.quantity = quantity;
    }

    /**
     * Executes the sale: credits amount to deck, removes quantity from the selected stack,
     * and shows a confirmation message.
     * @return always true
     */
    public final boolean onConfirm() {
        // The gold is credited before the stack shrinks, and the name is read from the owner
        // before addCount runs.
        SaveManager.getHero().addGold(amount);
        Config.getScreen().addChild(new MessageBox(
                new StringBuffer().append("卖出了").append(quantity).append("个").append(SellConfirm.getItemMenu(owner).getOwner().getName()).toString(), 30, true));
        // A negative count reduces the selected stack by the quantity sold.
        SellConfirm.getItemMenu(owner).getOwner().addCount(-quantity);
        return true;
    }
}
