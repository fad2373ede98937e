/*
 * Holds four boolean flags, a mode byte and two display switches, and serializes them in one fixed
 * order: the four flags, then intro, hint and mode. A null stream keeps the defaults, with every
 * flag false, mode zero and both switches on. Flags can only be set, and the switches can only be
 * turned off.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveFlags {
   private boolean[] flags = new boolean[4];
   private byte mode = 0;
   private boolean showIntro = true;
   private boolean showHint = true;

   public static final SaveFlags read(DataInputStream stream) throws IOException {
      return new SaveFlags(stream);
   }

   private SaveFlags(DataInputStream stream) throws IOException {
      if(stream != null) {
         for(int i = 0; i < 4; ++i) {
            this.flags[i] = stream.readBoolean();
         }

         this.showIntro = stream.readBoolean();
         this.showHint = stream.readBoolean();
         this.mode = stream.readByte();
      }

   }

   /**
    * The field order here must match the constructor's read order, or the saved values would load
    * into the wrong fields.
    */
   public final void write(DataOutputStream stream) throws IOException {
      for(int i = 0; i < 4; ++i) {
         stream.writeBoolean(this.flags[i]);
      }

      stream.writeBoolean(this.showIntro);
      stream.writeBoolean(this.showHint);
      stream.writeByte(this.mode);
   }

   public final boolean isFlagSet(byte flag) {
      // Index must be 0 to 3; any other byte, including a negative one, throws
      // ArrayIndexOutOfBoundsException.
      return this.flags[flag];
   }

   public final void setFlag(byte flag) {
      this.flags[flag] = true;
   }

   public final void clearIntro() {
      this.showIntro = false;
   }

   public final void clearHint() {
      this.showHint = false;
   }

   public final boolean isIntro() {
      return this.showIntro;
   }

   public final boolean isHint() {
      return this.showHint;
   }
}
