/*
 * Reads a table of affects from a bundled binary resource into three parallel static arrays that
 * share one index per affect. loadAffects must run before any code reads those arrays or
 * affectCount.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

public final class AffectTable {
    public static short affectCount;
    public static String[] affectNames;
    public static short[] affectValues;
    public static String[] affectDescriptions;
    public static final void loadAffects(){
        DataInputStream input = new DataInputStream("/res/access/affect.dat".getClass().getResourceAsStream("/res/access/affect.dat"));
        try {
            // Record layout is a leading short count, then for each entry a UTF name, a short
            // value and a UTF description. A read failure is only printed, so the arrays may be
            // left null or partly filled.
            affectNames = new String[affectCount = input.readShort()];
            affectValues = new short[affectCount];
            affectDescriptions = new String[affectCount];
            for (int i = 0; i < affectCount; i++) {
                affectNames[i] = input.readUTF();
                affectValues[i] = input.readShort();
                affectDescriptions[i] = input.readUTF();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded or not.
            try{
                input.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }
}
