/*
 * Decrypts hex-encoded text with a 16-byte key using the IDEA block cipher on 8-byte blocks.
 * `setKey` must run first to fix the key to 16 characters. `decrypt` then turns hex into bytes,
 * runs each block through the cipher with the inverted key schedule, and trims the result. The
 * helpers work on 16-bit words stored big-endian.
 */
package unnamed;

public final class KeyedBlockCipher
{
    /**
     * Key bytes from `setKey`; `decrypt` uses this field, so it must not be called before a key is
     * set.
     */
    private byte[] key;
    
    public final byte[] setKey(String keyText) {
        final int length;
        // Short keys are padded with '0' characters and long ones are cut to 16. For example,
        // "abc" becomes "abc" followed by thirteen '0' characters.
        if ((length = keyText.length()) < 16) {
            for (int i = 0; i < 16 - length; ++i) {
                keyText = keyText.concat("0");
            }
        }
        else {
            keyText = keyText.substring(0, 16);
        }
        this.key = keyText.getBytes();
        return this.key;
    }
    
    public final String decrypt(final String cipherHex) {
        final String empty = "";
        try {
            // The hex text becomes bytes, the bytes are decrypted, and the result is read back as
            // a string in the platform default charset.
            final String decrypted = new String(crypt(this.key, hexToBytes(cipherHex.getBytes()), false));
            // The final six characters are dropped. Any failure, including odd-length or non-hex
            // input or a result shorter than six characters, is caught, and the method returns an
            // empty string.
            return decrypted.substring(0, decrypted.length() - 6);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return empty;
        }
    }
    
    private static int readShort(final byte[] data, final int offset) {
        // Combines two bytes big-endian into an unsigned 16-bit value; for example, {0x12, 0x34}
        // gives 0x1234.
        return ((data[offset] << 8) & 0xFF00) + (data[offset + 1] & 0xFF);
    }
    
    private static void writeShort(final int value, final byte[] data, final int offset) {
        // Only the low 16 bits of the value are stored, so callers may pass sums that have not
        // been masked.
        data[offset] = (byte)(value >>> 8);
        data[offset + 1] = (byte)value;
    }
    
    // multiplication modulo 2^16 + 1, where 0 stands for 2^16
    private static int multiplyMod(final int a, final int b) {
        int result;
        if (a == 0) {
            // A zero operand means 65536, which is -1 modulo 65537, so the product is 65537 minus
            // the other operand.
            result = 0x10001 - b;
        }
        else if (b == 0) {
            result = 0x10001 - a;
        }
        else {
            final int product = a * b;
            final int low = product & 0xFFFF;
            final int high = product >>> 16;
            // Uses the identity a*b mod 65537 = low - high, plus 65537 if that is negative. After
            // masking to 16 bits, adding 65537 is the same as adding 1. For example, 2*3 gives low
            // 6 and high 0, so the result is 6.
            result = low - high + ((low < high) ? 1 : 0);
        }
        return result & 0xFFFF;
    }
    
    /**
     * Builds the 52 encryption subkeys: 8 rounds of 6, plus 4 for the output step.
     */
    private int[] expandKey(byte[] userKey) {
        final int[] subKeys = new int[52];
        // Keys shorter than 16 bytes are right-aligned in a zero buffer, so the missing bytes are
        // leading zeros.
        if (userKey.length < 16) {
            final byte[] padded = new byte[16];
            System.arraycopy(userKey, 0, padded, padded.length - userKey.length, userKey.length);
            userKey = padded;
        }
        for (int i = 0; i < 8; ++i) {
            subKeys[i] = readShort(userKey, i << 1);
        }
        // Each group of 8 new subkeys is the previous 128-bit key rotated left by 25 bits. Every
        // 16-bit word is built from the low 7 bits of one earlier word and the high 9 bits of its
        // neighbour, and the three branches choose which neighbours.
        for (int j = 8; j < 52; ++j) {
            if ((j & 0x7) < 6) {
                subKeys[j] = (((subKeys[j - 7] & 0x7F) << 9 | subKeys[j - 6] >> 7) & 0xFFFF);
            }
            else if ((j & 0x7) == 0x6) {
                subKeys[j] = (((subKeys[j - 7] & 0x7F) << 9 | subKeys[j - 14] >> 7) & 0xFFFF);
            }
            else {
                subKeys[j] = (((subKeys[j - 15] & 0x7F) << 9 | subKeys[j - 14] >> 7) & 0xFFFF);
            }
        }
        return subKeys;
    }
    
    // multiplicative inverse modulo 2^16 + 1
    private static int inverseMod(int x) {
        // 0 (meaning 65536, which is -1) and 1 are their own inverses.
        if (x < 2) {
            return x;
        }
        int t0 = 1;
        // Extended Euclid against 65537, keeping the coefficients modulo 2^16. For example, for x
        // = 2 the loop is skipped and the method returns (1 - 32768) & 0xFFFF = 32769, and 2 *
        // 32769 = 65538 ≡ 1.
        int t1 = 65537 / x;
        int y = 65537 % x;
        while (y != 1) {
            final int q = x / y;
            x %= y;
            t0 = (t0 + t1 * q) & 0xFFFF;
            if (x == 1) {
                return t0;
            }
            final int q2 = y / x;
            y %= x;
            t1 = (t1 + t0 * q2) & 0xFFFF;
        }
        return (1 - t1) & 0xFFFF;
    }
    
    private static byte[] padBlock(final byte[] data, final int blockSize) {
        final int length = data.length;
        // Always adds 1 to blockSize bytes, each holding the pad length. For example, 8 input
        // bytes with block size 8 grow to 16, with eight bytes of value 8 added.
        final int padLength = blockSize - length % blockSize;
        final byte[] padded = new byte[length + padLength];
        System.arraycopy(data, 0, padded, 0, length);
        for (int i = length; i < padded.length; ++i) {
            padded[i] = (byte)padLength;
        }
        return padded;
    }
    
    // IDEA over 8-byte blocks; the subkeys are always the inverted (decryption) schedule
    private byte[] crypt(final byte[] keyBytes, final byte[] input, final boolean encrypting) {
        // The key is padded to a multiple of 16 bytes, but only its first 16 bytes are copied into
        // each block's key.
        final byte[] paddedKey = padBlock(keyBytes, 16);
        final byte[] paddedInput = padBlock(input, 8);
        final int blockCount = paddedInput.length / 8;
        final byte[] output = new byte[paddedInput.length];
        for (int i = 0; i < blockCount; ++i) {
            final byte[] blockKey = new byte[16];
            final byte[] block = new byte[8];
            System.arraycopy(paddedKey, 0, blockKey, 0, 16);
            System.arraycopy(paddedInput, i << 3, block, 0, 8);
            final byte[] outBlock = new byte[8];
            final boolean encrypt = false;
            int[] subKeys;
            if (!encrypt) {
                // Reverses the encryption subkey order into the decryption schedule.
                // Multiplicative subkeys are replaced by their inverses mod 65537, and additive
                // ones by their negation mod 65536. In the inner rounds the two additive keys swap
                // places, to match the swap of x2 and x3 at the end of each round.
                final int[] encryptKey = this.expandKey(blockKey);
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
                subKeys = this.expandKey(blockKey);
            }
            int keyIndex = 0;
            int x1 = readShort(block, 0);
            int x2 = readShort(block, 2);
            int x3 = readShort(block, 4);
            int x4 = readShort(block, 6);
            // Each of the 8 rounds uses 6 subkeys: 4 for mixing the input words and 2 for the
            // multiply-add structure. Its XORs leave x2 and x3 swapped.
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
            // The output step uses the last 4 subkeys. It takes x3 before x2 to undo the swap left
            // by the final round.
            writeShort(multiplyMod(x1, subKeys[keyIndex++]), outBlock, 0);
            writeShort(x3 + subKeys[keyIndex++], outBlock, 2);
            writeShort(x2 + subKeys[keyIndex++], outBlock, 4);
            writeShort(multiplyMod(x4, subKeys[keyIndex]), outBlock, 6);
            System.arraycopy(outBlock, 0, output, i << 3, 8);
        }
        return output;
    }
    
    private static byte[] hexToBytes(final byte[] hex) {
        // Two hex digits make one byte, so an odd length cannot be decoded.
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("Length Not Double Num");
        }
        final byte[] bytes = new byte[hex.length / 2];
        for (int i = 0; i < hex.length; i += 2) {
            // Each pair is parsed as base 16 and stored as a signed byte; for example, "ff" gives
            // -1.
            bytes[i / 2] = (byte)Integer.parseInt(new String(hex, i, 2), 16);
        }
        return bytes;
    }
}
