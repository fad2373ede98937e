package unnamed;

public final class KeyedBlockCipher
{
    private byte[] key;
    
    public final byte[] setKey(String s) {
        final int length;
        if ((length = s.length()) < 16) {
            for (int i = 0; i < 16 - length; ++i) {
                s = s.concat("0");
            }
        }
        else {
            s = s.substring(0, 16);
        }
        this.key = s.getBytes();
        return this.key;
    }
    
    public final String decrypt(final String s) {
        final String substring = "";
        try {
            final String decrypted = new String(crypt(this.key, hexToBytes(s.getBytes()), false));
            return decrypted.substring(0, decrypted.length() - 6);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return substring;
        }
    }
    
    private static int readShort(final byte[] array, final int n) {
        return ((array[n] << 8) & 0xFF00) + (array[n + 1] & 0xFF);
    }
    
    private static void writeShort(final int n, final byte[] array, final int n2) {
        array[n2] = (byte)(n >>> 8);
        array[n2 + 1] = (byte)n;
    }
    
    // multiplication modulo 2^16 + 1, where 0 stands for 2^16
    private static int multiplyMod(final int n, final int n2) {
        int n3;
        if (n == 0) {
            n3 = 0x10001 - n2;
        }
        else if (n2 == 0) {
            n3 = 0x10001 - n;
        }
        else {
            final int product = n * n2;
            final int low = product & 0xFFFF;
            final int high = product >>> 16;
            n3 = low - high + ((low < high) ? 1 : 0);
        }
        return n3 & 0xFFFF;
    }
    
    private int[] expandKey(byte[] array) {
        final int[] array2 = new int[52];
        if (array.length < 16) {
            final byte[] array3 = new byte[16];
            System.arraycopy(array, 0, array3, array3.length - array.length, array.length);
            array = array3;
        }
        for (int i = 0; i < 8; ++i) {
            array2[i] = readShort(array, i << 1);
        }
        for (int j = 8; j < 52; ++j) {
            if ((j & 0x7) < 6) {
                array2[j] = (((array2[j - 7] & 0x7F) << 9 | array2[j - 6] >> 7) & 0xFFFF);
            }
            else if ((j & 0x7) == 0x6) {
                array2[j] = (((array2[j - 7] & 0x7F) << 9 | array2[j - 14] >> 7) & 0xFFFF);
            }
            else {
                array2[j] = (((array2[j - 15] & 0x7F) << 9 | array2[j - 14] >> 7) & 0xFFFF);
            }
        }
        return array2;
    }
    
    // multiplicative inverse modulo 2^16 + 1
    private static int inverseMod(int n) {
        if (n < 2) {
            return n;
        }
        int n2 = 1;
        int n3 = 65537 / n;
        int n4 = 65537 % n;
        while (n4 != 1) {
            final int n5 = n / n4;
            n %= n4;
            n2 = (n2 + n3 * n5) & 0xFFFF;
            if (n == 1) {
                return n2;
            }
            final int n6 = n4 / n;
            n4 %= n;
            n3 = (n3 + n2 * n6) & 0xFFFF;
        }
        return (1 - n3) & 0xFFFF;
    }
    
    private static byte[] padBlock(final byte[] array, final int n) {
        final int length = array.length;
        final int n2 = n - length % n;
        final byte[] array2 = new byte[length + n2];
        System.arraycopy(array, 0, array2, 0, length);
        for (int i = length; i < array2.length; ++i) {
            array2[i] = (byte)n2;
        }
        return array2;
    }
    
    // IDEA over 8-byte blocks; the subkeys are always the inverted (decryption) schedule
    private byte[] crypt(final byte[] array, final byte[] array2, final boolean b) {
        final byte[] padBlock = padBlock(array, 16);
        final byte[] padBlock2 = padBlock(array2, 8);
        final int n = padBlock2.length / 8;
        final byte[] array3 = new byte[padBlock2.length];
        for (int i = 0; i < n; ++i) {
            final byte[] array4 = new byte[16];
            final byte[] array5 = new byte[8];
            System.arraycopy(padBlock, 0, array4, 0, 16);
            System.arraycopy(padBlock2, i << 3, array5, 0, 8);
            final byte[] array6 = new byte[8];
            final boolean encrypt = false;
            int[] subKeys;
            if (!encrypt) {
                final int[] encryptKey = this.expandKey(array4);
                subKeys = new int[52];
                int dst = 52;
                int src = 0;
                int t1 = inverseMod(encryptKey[src++]);
                int t2 = 0 - encryptKey[src++] & 0xFFFF;
                int t3 = 0 - encryptKey[src++] & 0xFFFF;
                subKeys[--dst] = inverseMod(encryptKey[src++]);
                subKeys[--dst] = t3;
                subKeys[--dst] = t2;
                subKeys[--dst] = t1;
                for (int j = 1; j < 8; ++j) {
                    t1 = encryptKey[src++];
                    subKeys[--dst] = encryptKey[src++];
                    subKeys[--dst] = t1;
                    t1 = inverseMod(encryptKey[src++]);
                    t2 = 0 - encryptKey[src++] & 0xFFFF;
                    t3 = 0 - encryptKey[src++] & 0xFFFF;
                    subKeys[--dst] = inverseMod(encryptKey[src++]);
                    subKeys[--dst] = t2;
                    subKeys[--dst] = t3;
                    subKeys[--dst] = t1;
                }
                t1 = encryptKey[src++];
                subKeys[--dst] = encryptKey[src++];
                subKeys[--dst] = t1;
                t1 = inverseMod(encryptKey[src++]);
                t2 = 0 - encryptKey[src++] & 0xFFFF;
                t3 = 0 - encryptKey[src++] & 0xFFFF;
                subKeys[--dst] = inverseMod(encryptKey[src]);
                subKeys[--dst] = t3;
                subKeys[--dst] = t2;
                subKeys[--dst] = t1;
            }
            else {
                subKeys = this.expandKey(array4);
            }
            int keyIndex = 0;
            int x1 = readShort(array5, 0);
            int x2 = readShort(array5, 2);
            int x3 = readShort(array5, 4);
            int x4 = readShort(array5, 6);
            for (int k = 0; k < 8; ++k) {
                final int y1 = multiplyMod(x1, subKeys[keyIndex++]);
                final int y2 = (x2 + subKeys[keyIndex++]) & 0xFFFF;
                final int y3 = (x3 + subKeys[keyIndex++]) & 0xFFFF;
                final int y4 = multiplyMod(x4, subKeys[keyIndex++]);
                final int t0 = multiplyMod(y3 ^ y1, subKeys[keyIndex++]);
                final int t1 = multiplyMod(((y2 ^ y4) + t0) & 0xFFFF, subKeys[keyIndex++]);
                final int t2 = (t0 + t1) & 0xFFFF;
                x1 = y1 ^ t1;
                x4 = y4 ^ t2;
                x2 = t1 ^ y3;
                x3 = t2 ^ y2;
            }
            writeShort(multiplyMod(x1, subKeys[keyIndex++]), array6, 0);
            writeShort(x3 + subKeys[keyIndex++], array6, 2);
            writeShort(x2 + subKeys[keyIndex++], array6, 4);
            writeShort(multiplyMod(x4, subKeys[keyIndex]), array6, 6);
            System.arraycopy(array6, 0, array3, i << 3, 8);
        }
        return array3;
    }
    
    private static byte[] hexToBytes(final byte[] array) {
        if (array.length % 2 != 0) {
            throw new IllegalArgumentException("Length Not Double Num");
        }
        final byte[] array2 = new byte[array.length / 2];
        for (int i = 0; i < array.length; i += 2) {
            array2[i / 2] = (byte)Integer.parseInt(new String(array, i, 2), 16);
        }
        return array2;
    }
}
