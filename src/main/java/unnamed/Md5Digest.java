package unnamed;

public final class Md5Digest {
    private String hexChars = "0123456789abcdef";

    private String toHex(int value) {
        String hex = "";
        for (int i = 0; i <= 3; i++) {
            // 高4位
            hex += this.hexChars.charAt((value >> (i * 8 + 4)) & 0x0F);
            // 低4位
            hex += this.hexChars.charAt((value >> (i * 8)) & 0x0F);
        }
        return hex;
    }

    private static int addUnsigned(int a, int b) {
        return (int) ((a & 0x7FFFFFFFL) + (b & 0x7FFFFFFFL) ^ (a & 0x80000000L) ^ (b & 0x80000000L));
    }

    private int rotateAndAdd(int f, int a, int b, int x, int shift, int constant) {
        int val = addUnsigned(addUnsigned(a, f), addUnsigned(x, constant));
        int rotated = (val << shift) | (val >>> (32 - shift));
        return addUnsigned(rotated, b);
    }

    private int roundF(int a, int b, int c, int d, int x, int shift, int constant) {
        return rotateAndAdd((b & c) | (~b & d), a, b, x, shift, constant);
    }

    private int roundG(int a, int b, int c, int d, int x, int shift, int constant) {
        return rotateAndAdd((b & d) | (c & ~d), a, b, x, shift, constant);
    }

    private int roundH(int a, int b, int c, int d, int x, int shift, int constant) {
        return rotateAndAdd(b ^ c ^ d, a, b, x, shift, constant);
    }

    private int roundI(int a, int b, int c, int d, int x, int shift, int constant) {
        return rotateAndAdd(c ^ (b | ~d), a, b, x, shift, constant);
    }

    // MD5核心函数：对输入字符串进行哈希计算
    public final String digest(String input) {
        int[] words;
        int wordCount = (input.length() + 8 >> 6) + 1;
        words = new int[wordCount << 4];

        // 初始化为0
        for (int i = 0; i < wordCount << 4; i++) {
            words[i] = 0;
        }

        // 填充字符到数组
        int idx;
        for (idx = 0; idx < input.length(); idx++) {
            words[idx >> 2] |= input.charAt(idx) << ((idx % 4) << 3);
        }

        // 填充位1
        words[idx >> 2] |= 0x80 << ((idx % 4) << 3);

        // 存储原始长度（位长度）
        words[(wordCount << 4) - 2] = input.length() << 3;

        // 核心循环：对每个块进行4轮变换
        int a = 0x67452301;
        int b = 0xEFCDAB89;
        int c = 0x98BADCFE;
        int d = 0x10325476;

        for (int blockStart = 0; blockStart < words.length; blockStart += 16) {
            int oldA = a, oldB = b, oldC = c, oldD = d;

            // Round 1
            a = roundF(a, b, c, d, words[blockStart], 7, 0xD76AA478);
            d = roundF(d, a, b, c, words[blockStart + 1], 12, 0xE8C7B756);
            c = roundF(c, d, a, b, words[blockStart + 2], 17, 0x242070DB);
            b = roundF(b, c, d, a, words[blockStart + 3], 22, 0xC1BDCEEE);
            a = roundF(a, b, c, d, words[blockStart + 4], 7, 0xF57C0FAF);
            d = roundF(d, a, b, c, words[blockStart + 5], 12, 0x4787C62A);
            c = roundF(c, d, a, b, words[blockStart + 6], 17, 0xA8304613);
            b = roundF(b, c, d, a, words[blockStart + 7], 22, 0xFD469501);
            a = roundF(a, b, c, d, words[blockStart + 8], 7, 0x698098D8);
            d = roundF(d, a, b, c, words[blockStart + 9], 12, 0x8B44F7AF);
            c = roundF(c, d, a, b, words[blockStart + 10], 17, 0xFFFF5BB1);
            b = roundF(b, c, d, a, words[blockStart + 11], 22, 0x895CD7BE);
            a = roundF(a, b, c, d, words[blockStart + 12], 7, 0x6B901122);
            d = roundF(d, a, b, c, words[blockStart + 13], 12, 0xFD987193);
            c = roundF(c, d, a, b, words[blockStart + 14], 17, 0xA679438E);
            b = roundF(b, c, d, a, words[blockStart + 15], 22, 0x49B40821);

            // Round 2
            a = roundG(a, b, c, d, words[blockStart + 1], 5, 0xF61E2562);
            d = roundG(d, a, b, c, words[blockStart + 6], 9, 0xC040B340);
            c = roundG(c, d, a, b, words[blockStart + 11], 14, 0x265E5A51);
            b = roundG(b, c, d, a, words[blockStart], 20, 0xE9B6C7AA);
            a = roundG(a, b, c, d, words[blockStart + 5], 5, 0xD62F105D);
            d = roundG(d, a, b, c, words[blockStart + 10], 9, 0x02441453);
            c = roundG(c, d, a, b, words[blockStart + 15], 14, 0xD8A1E681);
            b = roundG(b, c, d, a, words[blockStart + 4], 20, 0xE7D3FBC8);
            a = roundG(a, b, c, d, words[blockStart + 9], 5, 0x21E1CDE6);
            d = roundG(d, a, b, c, words[blockStart + 14], 9, 0xC33707D6);
            c = roundG(c, d, a, b, words[blockStart + 3], 14, 0xF4D50D87);
            b = roundG(b, c, d, a, words[blockStart + 8], 20, 0x455A14ED);
            a = roundG(a, b, c, d, words[blockStart + 13], 5, 0xA9E3E905);
            d = roundG(d, a, b, c, words[blockStart + 2], 9, 0xFCEFA3F8);
            c = roundG(c, d, a, b, words[blockStart + 7], 14, 0x676F02D9);
            b = roundG(b, c, d, a, words[blockStart + 12], 20, 0x8D2A4C8A);

            // Round 3
            a = roundH(a, b, c, d, words[blockStart + 5], 4, 0xFFFA3942);
            d = roundH(d, a, b, c, words[blockStart + 8], 11, 0x8771F681);
            c = roundH(c, d, a, b, words[blockStart + 11], 16, 0x6D9D6122);
            b = roundH(b, c, d, a, words[blockStart + 14], 23, 0xFDE5380C);
            a = roundH(a, b, c, d, words[blockStart + 1], 4, 0xA4BEEA44);
            d = roundH(d, a, b, c, words[blockStart + 4], 11, 0x4BDECFA9);
            c = roundH(c, d, a, b, words[blockStart + 7], 16, 0xF6BB4B60);
            b = roundH(b, c, d, a, words[blockStart + 10], 23, 0xBEBFBC70);
            a = roundH(a, b, c, d, words[blockStart + 13], 4, 0x289B7EC6);
            d = roundH(d, a, b, c, words[blockStart], 11, 0xEAA127FA);
            c = roundH(c, d, a, b, words[blockStart + 3], 16, 0xD4EF3085);
            b = roundH(b, c, d, a, words[blockStart + 6], 23, 0x04881D05);
            a = roundH(a, b, c, d, words[blockStart + 9], 4, 0xD9D4D039);
            d = roundH(d, a, b, c, words[blockStart + 12], 11, 0xE6DB99E5);
            c = roundH(c, d, a, b, words[blockStart + 15], 16, 0x1FA27CF8);
            b = roundH(b, c, d, a, words[blockStart + 2], 23, 0xC4AC5665);

            // Round 4
            a = roundI(a, b, c, d, words[blockStart], 6, 0xF4292244);
            d = roundI(d, a, b, c, words[blockStart + 7], 10, 0x432AFF97);
            c = roundI(c, d, a, b, words[blockStart + 14], 15, 0xAB9423A7);
            b = roundI(b, c, d, a, words[blockStart + 5], 21, 0xFC93A039);
            a = roundI(a, b, c, d, words[blockStart + 12], 6, 0x655B59C3);
            d = roundI(d, a, b, c, words[blockStart + 3], 10, 0x8F0CCC92);
            c = roundI(c, d, a, b, words[blockStart + 10], 15, 0xFFEFF47D);
            b = roundI(b, c, d, a, words[blockStart + 1], 21, 0x85845DD1);
            a = roundI(a, b, c, d, words[blockStart + 8], 6, 0x6FA87E4F);
            d = roundI(d, a, b, c, words[blockStart + 15], 10, 0xFE2CE6E0);
            c = roundI(c, d, a, b, words[blockStart + 6], 15, 0xA3014314);
            b = roundI(b, c, d, a, words[blockStart + 13], 21, 0x4E0811A1);
            a = roundI(a, b, c, d, words[blockStart + 4], 6, 0xF7537E82);
            d = roundI(d, a, b, c, words[blockStart + 11], 10, 0xBD3AF235);
            c = roundI(c, d, a, b, words[blockStart + 2], 15, 0x2AD7D2BB);
            b = roundI(b, c, d, a, words[blockStart + 9], 21, 0xEB86D391);

            // 累加到最终结果
            a = addUnsigned(a, oldA);
            b = addUnsigned(b, oldB);
            c = addUnsigned(c, oldC);
            d = addUnsigned(d, oldD);
        }

        return new StringBuffer(toHex(a)).append(toHex(b)).append(toHex(c)).append(toHex(d)).toString();
    }
}
