/*
 * Mutable integer x/y pair; the no-arg constructor leaves both at zero.
 */
package unnamed;

public final class GridPoint {
   public int x;
   public int y;

   public GridPoint(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public GridPoint() {
   }
}
