/*
 * Loads the gather table from the bundled CaiJi.dat resource into two parallel arrays that are
 * indexed by entry. Each entry holds four material ids, and each id is followed in the stream by a
 * short chance value. Call loadGatherTable before reading gatherMaterialIds or gatherChances. On a
 * read failure the stack trace is printed and the arrays keep whatever had been read by then.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class GatherTable {
    private static short gatherCount = 0;
    public static byte[][] gatherMaterialIds;
    public static short[][] gatherChances;
    public static final void loadGatherTable(){
        DataInputStream input = new DataInputStream("/res/access/CaiJi.dat".getClass().getResourceAsStream("/res/access/CaiJi.dat"));
        try {
            // The leading short is the entry count and is kept in gatherCount. A negative count
            // makes the allocation throw, and the catch below handles it.
            gatherMaterialIds = new byte[gatherCount = input.readShort()][4];
            gatherChances = new short[gatherCount][4];
            // Each record is four (byte id, short chance) pairs read in stream order, so slot k of
            // both arrays comes from the k-th pair of the record.
            for (int i = 0; i < gatherCount; i++) {
                gatherMaterialIds[i][0] = input.readByte();
                gatherChances[i][0] = input.readShort();
                gatherMaterialIds[i][1] = input.readByte();
                gatherChances[i][1] = input.readShort();
                gatherMaterialIds[i][2] = input.readByte();
                gatherChances[i][2] = input.readShort();
                gatherMaterialIds[i][3] = input.readByte();
                gatherChances[i][3] = input.readShort();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try{
                input.close();
            }catch(IOException exception){
                exception.printStackTrace();
            }
        }
    }
}
