/*
 * Holds one row of mixed-type cells with a type byte, a tag and a visibility flag, and returns
 * fallbacks instead of throwing on a type mismatch.
 */
package unnamed;

public class DataRow {
    public byte type;
    public int tag;
    public Object[] values;
    public boolean visible;

    public DataRow(byte type, Object[] values){
        this.type = type;
        // Shallow copy, so later writes to the caller's array do not change this row.
        this.values = new Object[values.length];
        for(int i = 0; i < values.length; i++){
            this.values[i] = values[i];
        }
    }

    public final int getInt(int columnIndex){
        if(values[columnIndex] instanceof Integer){
            return ((Integer)values[columnIndex]);
        }
        return -1;
    }

    public final String getString(int columnIndex){
        if(values[columnIndex] instanceof String){
            return ((String)values[columnIndex]);
        }
        return "";
    }

    public DataRow() {
    }

    /**
     * Sums three products of a data cell and the affect value at the same index, stepping by 44:
     * offset 2 reads indices 2, 46 and 90. AffectTable must be loaded first.
     */
    public static int weightedSum(int offset, int[] data){
        int total = 0;
        for (int i = 0; i < 3; i++) {
            total += data[offset]* game.soullight.AffectTable.affectValues[offset];
            offset += 44;
        }
        return total;
    }
}
