/*
 * Container that calls StoryScene.skip on key type 0 with key 64 and always returns false.
 */
package unnamed;

final class KeyHandler extends Container {

   private final StoryScene owner;


   KeyHandler(StoryScene owner) {
      this.owner = owner;
   }

   public final boolean dispatchKey(int type, int key) {
      if(type == 0 && key == 64) {
         StoryScene.skip(this.owner);
      }

      return false;
   }
}
