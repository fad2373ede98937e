package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class GatherTable {
    private static short gatherCount = 0;
    public static byte[][] gatherSlots;
    public static short[][] gatherValues;
    public static final void loadGatherTable(){
        DataInputStream input = new DataInputStream("/res/access/CaiJi.dat".getClass().getResourceAsStream("/res/access/CaiJi.dat"));
        try {
            gatherSlots = new byte[gatherCount = input.readShort()][4];
            gatherValues = new short[gatherCount][4];
            for (int i = 0; i < gatherCount; i++) {
                gatherSlots[i][0] = input.readByte();
                gatherValues[i][0] = input.readShort();
                gatherSlots[i][1] = input.readByte();
                gatherValues[i][1] = input.readShort();
                gatherSlots[i][2] = input.readByte();
                gatherValues[i][2] = input.readShort();
                gatherSlots[i][3] = input.readByte();
                gatherValues[i][3] = input.readShort();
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
