/*
 * Holds the hash state, counters and buffers of a SHA-1 based generator. All of them are public,
 * so KeyStoreCipher seeds it and draws bytes itself, and transformBlock is the only operation
 * here.
 */
package app.common;

public final class Sha1Prng {
    public static final int[] BIT_MASKS = new int[]{
            -2147483648, 8388608, 32768, 128};
    public static final int[] LOW_MASKS = new int[]{
            -1, 0xffffff, 0xffff, 0xff};
    public static final int[] BYTE_SHIFTS = new int[]{
            0, 8, 16, 24};
    public static final int[] INVERSE_SHIFTS = new int[]{
            0, 24, 16, 8};
    public static final int[] OFFSETS_HIGH = new int[]{
            0, 40, 48, 56};

    /**
     * state is 0 before seeding, 1 once seeded and 2 after output has been drawn, as
     * KeyStoreCipher sets it.
     */
    public transient int state;
    public transient long byteCount;

    /**
     * output holds one 20-byte block; an outputPos of 20 means it is used up.
     */
    public transient final byte[] output;
    public transient int outputPos;
    /**
     * In workspace, words 0 to 15 are the message block, 16 to 79 the expanded schedule, 81 the
     * byte position within the block, and 82 to 86 the running hash.
     */
    public transient final int[] workspace;
    /**
     * buffer keeps saved hash words in 0 to 4 and holds overflow words for a second block in 5, 6,
     * 19, 20 and 21 to 36.
     */
    public transient final int[] buffer;
    public transient long blockCounter;

    public Sha1Prng() {
        workspace = new int[87];
        // Starts the running hash from the standard SHA-1 initial values.
        workspace[82] = 1732584193;
        workspace[83] = -271733879;
        workspace[84] = -1732584194;
        workspace[85] = 271733878;
        workspace[86] = -1009589776;
        byteCount = 0L;
        buffer = new int[37];
        output = new byte[20];
        outputPos = 20;
        blockCounter = 0L;
        state = 0;
    }

    //SHA-1壓縮：以workspace[0..15]為訊息區塊，更新workspace[82..86]的雜湊值
    public static void transformBlock(int[] workspace) {
        int a = workspace[82];
        int b = workspace[83];
        int c = workspace[84];
        int d = workspace[85];
        int e = workspace[86];

        // Words 16 to 79 are rebuilt from the block on every call, so anything stored there is
        // overwritten.
        for (int t = 16; t < 80; ++t) {
            int x = workspace[t - 3] ^ workspace[t - 8] ^ workspace[t - 14] ^ workspace[t - 16];
            workspace[t] = x << 1 | x >>> 31;
        }

        int t = 0;
        for (; t < 20; ++t) {
            int temp = e + workspace[t] + 1518500249 + ((a << 5 | a >>> 27) + (b & c | ~b & d));
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for (; t < 40; ++t) {
            int temp = e + workspace[t] + 1859775393 + ((a << 5 | a >>> 27) + (b ^ c ^ d));
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for (; t < 60; ++t) {
            int temp = e + workspace[t] - 1894007588 + ((a << 5 | a >>> 27) + (b & c | b & d | c & d));
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for (; t < 80; ++t) {
            int temp = e + workspace[t] - 899497514 + ((a << 5 | a >>> 27) + (b ^ c ^ d));
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        // Adds the round result into the stored hash words, so successive blocks chain.
        workspace[82] += a;
        workspace[83] += b;
        workspace[84] += c;
        workspace[85] += d;
        workspace[86] += e;
    }
}
