/*
 * Steps a character panel through the owner's shared message queue, dropping each shown entry when
 * it is confirmed.
 */
package unnamed;

final class MessageStep extends CharacterPanel {
   private final BigMapScreen owner;

   MessageStep(BigMapScreen owner, Scene scene, int face, String text) {
      super(null, face, text);
      this.owner = owner;
   }

   public final boolean canConfirm() {
      // Drops the displayed head, so the queue must be non-empty here; returns true once nothing
      // remains.
      BigMapScreen.getMessages(this.owner).removeElementAt(0);
      if(BigMapScreen.getMessages(this.owner).isEmpty()) {
         return true;
      } else {
         // Each entry holds a face number as a string, then its text.
         String[] message = (String[])BigMapScreen.getMessages(this.owner).firstElement();
         this.setFace(Integer.parseInt(message[0]), message[1]);
         return false;
      }
   }
}
