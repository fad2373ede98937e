/*
 * Confirmation dialog that applies the card's effect at index using the owner's source item
 * material group, then uses up one of that source item. Hero stats are recalculated only when the
 * owner's cursor slot is equipped.
 */
package unnamed;

final class ExecuteAction extends MessageDialog {

   private final EquipmentPanel owner;
   private final GameItem card;
   private final byte index;


   ExecuteAction(EquipmentPanel owner, String message, GameItem card, byte index) {
      super(message);
      this.owner = owner;
      this.card = card;
      this.index = index;
   }

   protected final boolean onConfirm() {
      this.card.applyEffect(this.index, (short)EquipmentPanel.getSourceItem(owner).getMaterialGroup());
      EquipmentPanel.getSourceItem(this.owner).addCount(-1);
      if(SaveManager.getHero().isEquipped((byte)EquipmentPanel.getCursor(this.owner))) {
         SaveManager.getHero().recalculate(false);
      }

      return true;
   }
}
