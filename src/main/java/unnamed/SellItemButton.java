package unnamed;

final class SellItemButton extends MessageDialog {
   private final Item item;

   SellItemButton(InventoryPanel panel, String text, Item item) {
      super(text);
      this.item = item;
   }

   public final boolean onConfirm() {
      SaveManager.getDeck().addGold(this.item.getData().getSellPrice());
      Director.getDialogs().push(new MessageBox(new StringBuffer().append("\u5356\u51fa\u4e86").append(this.item.getData().getName()).toString(), 30, true));
      this.item.getData().invalidate();
      return true;
   }
}
