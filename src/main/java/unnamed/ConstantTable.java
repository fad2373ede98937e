/*
 * Reads a binary table from a data stream in two parts. The first part is a count followed by that
 * many (kind byte, flag byte, int index) entries. The second part is a count followed by that many
 * typed records, where the layout of each record's fields comes from the level scene's flag table.
 * Reads happen strictly in stream order, so the stream must match this layout exactly.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ConstantTable
{
    public byte[] kinds;
    public byte[] flags;
    public int[] indexes;
    public byte[] types;
    public Object[][] constants;
    
    public ConstantTable(final DataInputStream dataInputStream) throws IOException {
        super();
        // Both counts are read as unsigned bytes, so each part holds at most 255 entries.
        final int count = dataInputStream.readUnsignedByte();
        this.kinds = new byte[count];
        this.flags = new byte[count];
        this.indexes = new int[count];
        for (int i = 0; i < count; ++i) {
            this.kinds[i] = dataInputStream.readByte();
            this.flags[i] = dataInputStream.readByte();
            this.indexes[i] = dataInputStream.readInt();
        }
        final int typeCount = dataInputStream.readUnsignedByte();
        this.types = new byte[typeCount];
        this.constants = new Object[typeCount][];
        for (int j = 0; j < typeCount; ++j) {
            this.types[j] = dataInputStream.readByte();
            // The type byte indexes the flag table, and the length of that table's row decides how
            // many fields this record has.
            final int length = LevelScene.getFlagTable()[this.types[j]].length;
            this.constants[j] = new Object[length];
            for (int k = 0; k < length; ++k) {
                // the type table decides how each value is stored: 0 = int, 1 = UTF string
                switch (LevelScene.getFlagTable()[this.types[j]][k]) {
                    case 0: {
                        this.constants[j][k] = new Integer(dataInputStream.readInt());
                        break;
                    }
                    case 1: {
                        this.constants[j][k] = new String(dataInputStream.readUTF());
                        break;
                    }
                }
            }
        }
    }
}
