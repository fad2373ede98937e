/*
 * Creates a map actor at a scene position, picking its row at random.
 */
package unnamed;

public final class ItemSlot extends MapActor{
  public ItemSlot(BattleScene scene,int x,int y){
    super(scene,(byte)0,x,y,0);
    setRow(MathUtil.randomInt(2));
  }
  public final void initState(){
    super.initState();
  }
}
