/*
 * Builds AES-style lookup tables and round keys once on worker threads, then uses them to turn a
 * char array into a string by XOR with a keystream. initTables fills a nine-slot Object array
 * through numbered stages of runStage, each run as a CryptoWorker thread. It joins them in an
 * order that respects which slots each stage reads and writes, and only then publishes the array
 * in the volatile shared field. decryptString seeds its state from the hash of a stack frame's
 * class and method names, the four words in slot 6 and xorKey, re-encrypts that state every eight
 * characters, and caches results by input text.
 */
package vk.com.etodsk.bot.perf;

import java.math.BigInteger;

import app.crypto.BoundedCache;

/**
 * Each instance runs one numbered stage of runStage on the slot array it was given when started as
 * a thread; the statics hold the finished tables, the handoff slot for stages 7 and 8 and the
 * result cache.
 */
public class CryptoWorker extends Thread {
    private final int taskId;
    private final Object[] args;
    /**
     * Single-slot handoff: stage 8 fills it only when it is null and stage 7 empties it, both
     * while holding its monitor.
     */
    private static final BigInteger[] exchange = new BigInteger[1];
    /**
     * Slots: 0 S-box, 1 to 4 T-tables, 5 round keys, 6 four key words, 7 stack frame index, 8
     * scratch. It stays null until initTables has run every stage, and volatile means a reader
     * seeing it non-null also sees the tables written before it was set.
     */
    private static volatile Object[] shared;
    
    /**
     * Maps input text to result, so repeat calls skip the tables and the stack walk.
     */
    private static volatile BoundedCache cache = new BoundedCache<>(96);

    CryptoWorker(int taskId, Object[] args) {
        this.taskId = taskId;
        this.args = args;
    }

    @Override
    public void run() {
        // A throwable from the stage is rethrown unchecked and ends this thread; Thread.join in
        // the starting thread does not pass it on.
        runStage(taskId, args);
    }

    /**
     * Stages 1, 3 and 5 chain into 2, 5 and 6 on the same thread, so starting stage 3 also runs
     * the whole key schedule; unknown ids do nothing.
     */
    private static final void runStage(int taskId, Object raw) {
        try {
            Object[] t = (Object[]) raw;
            switch (taskId) {
                case 0: {
                    // Allocated up front so stage 2 fills them in place.
                    t[0] = new byte[256];
                    t[1] = new int[256];
                    t[2] = new int[256];
                    t[3] = new int[256];
                    t[4] = new int[256];
                    break;
                }
                case 1: {
                    int[] exp = new int[256];
                    int v = 1;
                    for (int i = 0; i < 256; i++) {
                        exp[i] = v;
                        // Multiplies v by 3 in GF(2^8); 0x11b cancels bit 8, so v stays below 256.
                        // From 1 the table runs 1, 3, 5, 15, and the 256th entry wraps back to 1.
                        v ^= (v << 1) ^ ((v >>> 7) * 0x11b);
                    }
                    // Scratch slot 8 holds the power table only until stage 2 reads it; stage 3
                    // later reuses the slot.
                    t[8] = exp;
                    runStage(2, t);
                    break;
                }
                case 2: {
                    byte[] sbox = (byte[]) t[0];
                    // Zero has no inverse, so its entry is set directly; the loop covers the other
                    // 255 values.
                    sbox[0] = (byte) 0x63;
                    int[] exp = (int[]) t[8];
                    for (int i = 0; i < 255; i++) {
                        // exp[i] times exp[255 - i] is 3 to the 255th power, which is 1, so this
                        // is the inverse of exp[i].
                        int inv = exp[255 - i];
                        inv = inv | (inv << 8);
                        // Doubling inv into the high byte lets right shifts by 4 to 7 act as byte
                        // rotations; the byte cast keeps the low 8 bits. For exp[0] = 1, inv is
                        // 0x101, s is 0x17c, and sbox[1] becomes 0x7c.
                        int s = inv ^ (inv >> 4) ^ (inv >> 5) ^ (inv >> 6) ^ (inv >> 7) ^ 0x63;
                        sbox[exp[i]] = (byte) s;
                    }
                    int[] te0 = (int[]) t[1];
                    int[] te1 = (int[]) t[2];
                    int[] te2 = (int[]) t[3];
                    int[] te3 = (int[]) t[4];
                    for (int i = 0; i < 256; i++) {
                        int s = sbox[i] & 0xff;
                        // Doubles s in GF(2^8): for s = 0x80, 0x100 ^ 0x11b gives 0x1b.
                        int s2 = (s << 1) ^ ((s >>> 7) * 0x11b);
                        // Packs 2s, s, s, 3s from low byte to high; te1 to te3 rotate it left by
                        // 8, 16 and 24 bits so each byte position has its own table.
                        int v = (s2 ^ s) << 24 | s << 16 | s << 8 | s2;
                        te0[i] = v;
                        te1[i] = v << 8 | v >>> (32 - 8);
                        te2[i] = v << 16 | v >>> (32 - 16);
                        te3[i] = v << 24 | v >>> (32 - 24);
                    }
                    break;
                }
                case 3: {
                    // Each string becomes two bytes per char, low byte first.
                    byte[] dm = new byte["".toCharArray().length * 2];
                    char[] tmp0 = "".toCharArray();
                    for (int i = 0; i < tmp0.length; i++) {
                        dm[i * 2] = (byte) (tmp0[i] & 0xFF);
                        dm[i * 2 + 1] = (byte) ((tmp0[i] & 0xFF00) >> 8);
                    }
                    byte[] de = new byte["".toCharArray().length * 2];
                    char[] tmp1 = "".toCharArray();
                    for (int i = 0; i < tmp1.length; i++) {
                        de[i * 2] = (byte) (tmp1[i] & 0xFF);
                        de[i * 2 + 1] = (byte) ((tmp1[i] & 0xFF00) >> 8);
                    }
                    byte[] mix6 = new byte[16];
                    // The first eight lookups sit in a try whose failure is dropped, while the
                    // finally block runs the last eight regardless; each key byte is the byte of
                    // dm chosen by a byte of de.
                    try {
                        mix6[0] = dm[de[111] & 0xff];
                        mix6[1] = dm[de[221] & 0xff];
                        mix6[2] = dm[de[67] & 0xff];
                        mix6[3] = dm[de[54] & 0xff];
                        mix6[4] = dm[de[110] & 0xff];
                        mix6[5] = dm[de[185] & 0xff];
                        mix6[6] = dm[de[240] & 0xff];
                        mix6[7] = dm[de[21] & 0xff];
                    } catch (Exception ignore) {
                    } finally {
                        mix6[8] = dm[de[57] & 0xff];
                        mix6[9] = dm[de[149] & 0xff];
                        mix6[10] = dm[de[105] & 0xff];
                        mix6[11] = dm[de[157] & 0xff];
                        mix6[12] = dm[de[160] & 0xff];
                        mix6[13] = dm[de[48] & 0xff];
                        mix6[14] = dm[de[178] & 0xff];
                        mix6[15] = dm[de[47] & 0xff];
                    }
                    // The 16 key bytes replace the power table in slot 8 and feed the key schedule
                    // on this thread.
                    t[8] = mix6;
                    runStage(5, t);
                    break;
                }
                case 4: {
                    int[] k = new int[4];
                    k[0] = 957939471;
                    k[1] = -631077001;
                    k[2] = 374766115;
                    k[3] = -1115369014;
                    long h = System.currentTimeMillis();
                    // While the clock reading is non-negative, the difference stays non-negative
                    // and cond is 0; for h = 1000, the shift by 63 yields 0, so k[2] is unchanged.
                    long cond = ((Long.MAX_VALUE - h) >> 63) & 1;
                    k[2] ^= (int) cond;
                    // Stages 7 and 8 and decryptString read slot 6 later, so this stage must
                    // finish first.
                    t[6] = k;
                    break;
                }
                case 5: {
                    byte[] skey = (byte[]) t[8];
                    // 44 words, eleven round keys of four words each.
                    int[] w = new int[(4 + 6 + 1) * 4];
                    int pos = 0;
                    int i = 0;
                    try {
                        while (i < 16) {
                            // Packs four key bytes little-endian into one word; for pos 0 to 3 the
                            // index expression reduces to pos.
                            w[(pos >> 2) * 4 + pos & 3] = (skey[i] & 0xff)
                                    | ((skey[i + 1] & 0xff) << 8)
                                    | ((skey[i + 2] & 0xff) << 16) | (skey[i + 3] << 24);
                            i += 4;
                            pos++;
                        }
                    } catch (Exception ignore) {
                    }
                    t[5] = w;
                    runStage(6, t);
                    break;
                }
                case 6: {
                    int[] rcon = new int[30];
                    int rr = 1;
                    for (int i = 0; i < 30; i++) {
                        rcon[i] = rr;
                        // Doubling in GF(2^8) gives 1, 2, 4 up to 0x80, then 0x1b and 0x36.
                        rr = (rr << 1) ^ ((rr >>> 7) * 0x11b);
                    }
                    int[] w = (int[]) t[5];
                    byte[] sbox = (byte[]) t[0];
                    int wlen = 44;
                    for (int i = 4; i < wlen; i++) {
                        // (i >> 2) * 4 + (i & 3) equals i, so these read w[i - 1] and w[i - 4].
                        int v = w[(i - 1 >> 2) * 4 + (i - 1 & 3)];
                        if (i % 4 == 0) {
                            // Every fourth word is rotated, substituted and mixed with a round
                            // constant; (i / 4) - 1 runs from 0 to 9 as i goes from 4 to 40.
                            v = subWord(sbox, rotateRight(v, 8)) ^ rcon[(i / 4) - 1];
                        }
                        w[(i >> 2) * 4 + (i & 3)] = w[(i - 4 >> 2) * 4 + (i - 4 & 3)] ^ v;
                    }
                    break;
                }
                case 7: {
                    // Four rounds, each updating acc eight times, then waiting for stage 8's value
                    // in the slot, folding it into i0 and emptying the slot so stage 8 can place
                    // the next.
                    BigInteger[] shared = exchange;
                    BigInteger e = new BigInteger("", 16);
                    BigInteger n = new BigInteger("", 36);
                    BigInteger i0 = new BigInteger("", 36);
                    BigInteger mask = new BigInteger("", 36);
                    BigInteger acc = new BigInteger("", 36);
                    for (int r = 0; r < 4; r++) {
                        for (int i = 0; i < 8; i++) {
                            acc = acc.add(i0).xor(mask).modPow(e, n);
                        }
                        synchronized (shared) {
                            while (shared[0] == null) {
                                // wait releases the monitor so stage 8 can enter; the loop and
                                // timeout recheck the slot after any wakeup.
                                shared.wait(5000L);
                            }
                            i0 = i0.xor(shared[0]);
                            shared[0] = null;
                        }
                    }
                    ((int[]) t[6])[0] ^= acc.intValue();
                    break;
                }
                case 8: {
                    // Counterpart of stage 7: after each eight updates it hands acc over through
                    // the slot.
                    BigInteger[] shared = exchange;
                    BigInteger e = new BigInteger("", 16);
                    BigInteger n = new BigInteger("", 36);
                    BigInteger i0 = new BigInteger("", 36);
                    BigInteger mask = new BigInteger("", 36);
                    BigInteger acc = new BigInteger("", 36);
                    for (int r = 0; r < 4; r++) {
                        for (int i = 0; i < 8; i++) {
                            acc = acc.add(i0).xor(mask).modPow(e, n);
                        }
                        while (true) {
                            // Yields and retries while the previous value is still there;
                            // notifyAll nudges stage 7 to take it.
                            Thread.yield();
                            synchronized (shared) {
                                if (shared[0] != null) {
                                    shared.notifyAll();
                                    continue;
                                }
                                shared[0] = acc;
                                shared.notifyAll();
                                break;
                            }
                        }
                    }
                    ((int[]) t[6])[1] ^= acc.intValue();
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable thrown) {
            // Checked and unchecked throwables leave unwrapped.
            throw rethrow(thrown);
        }
    }

    private static final int rotateRight(int x, int bits) {
        // A shift by -8 is a shift by 24 in Java, so 0x11223344 becomes 0x44000000 | 0x00112233,
        // which is 0x44112233.
        return (x << (0 - bits)) | (x >>> bits);
    }

    private static final int subWord(byte[] sbox, int v) {
        int r = 0, s0 = 8, s1 = 16, s2 = 24, mask = 0xFF;
        // Substitutes each byte in its own position; the top byte needs no mask, since the shift
        // by 24 discards the sign bits.
        r = ((sbox[v & mask] & 0xFF))
                | ((sbox[(v >> s0) & mask] & 0xFF) << s0)
                | ((sbox[(v >> s1) & mask] & 0xFF) << s1)
                | (sbox[(v >> s2) & mask] << s2);
        return r;
    }

    private static final void initTables() throws InterruptedException {
        Object[] t = new Object[9];
        runStage(0, t);
        // Runs on the calling thread, because a worker thread's stack would not contain the
        // caller's frames.
        locateCallerFrame(t);
        CryptoWorker full1 = new CryptoWorker(1, t);
        full1.start();
        // Stages 1 and 2 must finish before stage 3, because the key schedule reads the S-box and
        // stage 3 overwrites slot 8.
        full1.join();
        CryptoWorker full2 = new CryptoWorker(3, t);
        full2.start();
        // Stage 4 writes only slot 6, so it runs alongside stage 3.
        CryptoWorker w2 = new CryptoWorker(4, t);
        w2.start();
        full2.join();
        w2.join();
        // Stages 7 and 8 change slot 6, so they start after stage 4 is joined, and both must run
        // at once since each waits on the other.
        CryptoWorker alpha = new CryptoWorker(7, t);
        CryptoWorker beta = new CryptoWorker(8, t);
        alpha.start();
        beta.start();
        alpha.join();
        beta.join();
        // Published last so no caller sees a partly built array.
        shared = t;
    }

    /**
     * Stores in slot 7 the index of the stack frame whose class and method name
     * hash to the expected value.
     */
    private static final void locateCallerFrame(Object[] t) {
        int matchHash = -849613469;
        try {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int n = trace.length;
            for (int i = 1; i < n; i++) {
                StringBuilder sb = new StringBuilder();
                try {
                    try {
                        sb.append(trace[i].getClassName()).append(trace[i].getMethodName());
                    } catch (Exception e) {
                        // The finally below still tests whatever was appended, so a later match
                        // overwrites this 4.
                        t[7] = 4;
                    }
                } finally {
                    if (sb.toString().hashCode() == matchHash) {
                        t[7] = i;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // If the walk itself fails, 3 becomes the frame index.
            t[7] = 3;
        }
    }

    /**
     * Decrypts an obfuscated string in place, keyed by the calling frame;
     * results are cached by the encrypted text.
     */
    static final String decryptString(Object enc, int xorKey) throws InterruptedException {
        // String copies the chars before the loop below writes into enc, so the key keeps the
        // input text.
        String key = new String((char[]) enc);
        if (cache.get(key) != null) {
            return (String) cache.get(key);
        }
        int nchar = xorKey, hash, s0, s1, s2, s3;
        int[] w, t0, t1, t2, t3, rk;
        byte[] sbox;
        // The first call builds the tables; later calls reuse them.
        if (shared == null) {
            initTables();
        }
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // The hash of the frame at slot 7's index enters all four state words, so the result
        // depends on the call site.
        hash = (st[(int) shared[7]].getClassName()
                + st[(int) shared[7]].getMethodName()).hashCode();
        w = (int[]) shared[6];
        s0 = hash ^ w[0];
        s1 = hash ^ w[1];
        // xorKey enters only the third word.
        s2 = hash ^ w[2] ^ nchar;
        s3 = hash ^ w[3];
        rk = (int[]) shared[5];
        t0 = (int[]) shared[1];
        t1 = (int[]) shared[2];
        t2 = (int[]) shared[3];
        t3 = (int[]) shared[4];
        sbox = (byte[]) shared[0];
        char[] data = (char[]) enc;
        int len = data.length;
        try {
            for (int i = 0; i < len; i++) {
                // Every eight chars the state is encrypted again and its output becomes the next
                // state. For a 10-char input, index 0 encrypts the seed and chars 0 to 7 use it,
                // then index 8 encrypts that output and chars 8 and 9 use the new s0.
                if (i % 8 == 0) {
                    int t0v, t1v, t2v, t3v;
                    int aes_k_pos = 0;
                    // rk[0] to rk[3] form the first round key.
                    int p0 = s0 ^ rk[aes_k_pos];
                    int p1 = s1 ^ rk[aes_k_pos + 1];
                    int p2 = s2 ^ rk[aes_k_pos + 2];
                    int p3 = s3 ^ rk[aes_k_pos + 3];
                    aes_k_pos += 4;
                    // Each pass does two rounds, so four passes cover eight rounds and rk[4] to
                    // rk[35].
                    for (int round = 1; round < 5; round++) {
                        t0v = t0[p0 & 0xff] ^ t1[(p1 >> 8) & 0xff] ^ t2[(p2 >> 16) & 0xff] ^ t3[p3 >>> 24] ^ rk[aes_k_pos++];
                        t1v = t0[p1 & 0xff] ^ t1[(p2 >> 8) & 0xff] ^ t2[(p3 >> 16) & 0xff] ^ t3[p0 >>> 24] ^ rk[aes_k_pos++];
                        t2v = t0[p2 & 0xff] ^ t1[(p3 >> 8) & 0xff] ^ t2[(p0 >> 16) & 0xff] ^ t3[p1 >>> 24] ^ rk[aes_k_pos++];
                        t3v = t0[p3 & 0xff] ^ t1[(p0 >> 8) & 0xff] ^ t2[(p1 >> 16) & 0xff] ^ t3[p2 >>> 24] ^ rk[aes_k_pos++];
                        p0 = t0[t0v & 0xff] ^ t1[(t1v >> 8) & 0xff] ^ t2[(t2v >> 16) & 0xff] ^ t3[t3v >>> 24] ^ rk[aes_k_pos++];
                        p1 = t0[t1v & 0xff] ^ t1[(t2v >> 8) & 0xff] ^ t2[(t3v >> 16) & 0xff] ^ t3[t0v >>> 24] ^ rk[aes_k_pos++];
                        p2 = t0[t2v & 0xff] ^ t1[(t3v >> 8) & 0xff] ^ t2[(t0v >> 16) & 0xff] ^ t3[t1v >>> 24] ^ rk[aes_k_pos++];
                        p3 = t0[t3v & 0xff] ^ t1[(t0v >> 8) & 0xff] ^ t2[(t1v >> 16) & 0xff] ^ t3[t2v >>> 24] ^ rk[aes_k_pos++];
                    }
                    // Ninth round, rk[36] to rk[39].
                    t0v = t0[p0 & 0xff] ^ t1[(p1 >> 8) & 0xff] ^ t2[(p2 >> 16) & 0xff] ^ t3[p3 >>> 24] ^ rk[aes_k_pos++];
                    t1v = t0[p1 & 0xff] ^ t1[(p2 >> 8) & 0xff] ^ t2[(p3 >> 16) & 0xff] ^ t3[p0 >>> 24] ^ rk[aes_k_pos++];
                    t2v = t0[p2 & 0xff] ^ t1[(p3 >> 8) & 0xff] ^ t2[(p0 >> 16) & 0xff] ^ t3[p1 >>> 24] ^ rk[aes_k_pos++];
                    t3v = t0[p3 & 0xff] ^ t1[(p0 >> 8) & 0xff] ^ t2[(p1 >> 16) & 0xff] ^ t3[p2 >>> 24] ^ rk[aes_k_pos++];
                    // The last round uses the S-box alone, with no column mixing, and ends with
                    // rk[40] to rk[43].
                    s0 = ((sbox[t0v & 0xff] & 0xff))
                            ^ ((sbox[(t1v >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(t2v >> 16) & 0xff] & 0xff) << 16)
                            ^ (sbox[(t3v >> 24) & 0xff] << 24)
                            ^ rk[aes_k_pos++];
                    s1 = ((sbox[t1v & 0xff] & 0xff))
                            ^ ((sbox[(t2v >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(t3v >> 16) & 0xff] & 0xff) << 16)
                            ^ (sbox[(t0v >> 24) & 0xff] << 24)
                            ^ rk[aes_k_pos++];
                    s2 = ((sbox[t2v & 0xff] & 0xff))
                            ^ ((sbox[(t3v >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(t0v >> 16) & 0xff] & 0xff) << 16)
                            ^ (sbox[(t1v >> 24) & 0xff] << 24)
                            ^ rk[aes_k_pos++];
                    s3 = ((sbox[t3v & 0xff] & 0xff))
                            ^ ((sbox[(t0v >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(t1v >> 16) & 0xff] & 0xff) << 16)
                            ^ (sbox[(t2v >> 24) & 0xff] << 24)
                            ^ rk[aes_k_pos++];
                }
                // Even positions take the high 16 bits of a word and odd ones the low 16, as the
                // char cast drops the rest; XOR means the same key reverses the change.
                switch (i % 8) {
                    case 0:
                        data[i] = (char) ((s0 >> 16) ^ data[i]);
                        break;
                    case 1:
                        data[i] = (char) (s0 ^ data[i]);
                        break;
                    case 2:
                        data[i] = (char) ((s1 >> 16) ^ data[i]);
                        break;
                    case 3:
                        data[i] = (char) (s1 ^ data[i]);
                        break;
                    case 4:
                        data[i] = (char) ((s2 >> 16) ^ data[i]);
                        break;
                    case 5:
                        data[i] = (char) (s2 ^ data[i]);
                        break;
                    case 6:
                        data[i] = (char) ((s3 >> 16) ^ data[i]);
                        break;
                    case 7:
                        data[i] = (char) (s3 ^ data[i]);
                        break;
                }
            }
        } catch (Exception ignore) {
            // a failure leaves the remaining characters as they are
        }
        // The caller's array holds the result too, as it was changed in place.
        String result = new String(data);
        cache.put(key, result);
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables need no
        // declaration, and the return type lets callers write throw rethrow(...) to end a branch.
        throw (T) thrown;
    }
}
