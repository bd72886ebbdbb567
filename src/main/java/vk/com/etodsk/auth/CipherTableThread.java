package vk.com.etodsk.auth;

import java.math.BigInteger;

import app.crypto.BoundedCache;

public class CipherTableThread extends Thread {

	private static volatile Object[] obj;
	private final int taskId;
	private final Object[] taskState;
	// slot through which tasks 7 and 8 hand values to each other
	private static final BigInteger[] handoff = new BigInteger[1];
	private static volatile BoundedCache stringCache = new BoundedCache<>(96);

	CipherTableThread(int taskId, Object[] taskState) {
		this.taskId = taskId;
		this.taskState = taskState;
	}

	@Override
	public void run() {
		runTask(this.taskId, this.taskState);
	}

	/*
	 * Task IDs:
		0  - Initialize static structures
		1  - Build the power table (calls 2)
		2  - Initialize AES byte table and T-tables
		3  - Initialize Key Feed 2 (calls 5)
		4  - Initialize Key Feed 1
		5  - Load Key Feed 2 into the key schedule (calls 6)
		6  - Expand the key schedule (AES-128, 44 words)

		7,8 - calculate tasks (modPow) locked in sequence

		obj[0] - byte[]
		obj[1] - int[]
		obj[2] - int[]
		obj[3] - int[]
		obj[4] - int[]
		obj[5] - int[]
		obj[6] - int[]
		obj[7] - int
		obj[8] - int[], later byte[]
	 */
	private static final void runTask(int taskId, Object _obj) {
		try {
			Object[] obj = (Object[]) _obj;
			switch (taskId) {
				case 0: {
					obj[0] = new byte[256];
					obj[1] = new int[256];
					obj[2] = new int[256];
					obj[3] = new int[256];
					obj[4] = new int[256];
					break;
				}
				case 1: {
					int[] powTbl = new int[256];
					int p = 1;
					for (int i = 0; i < 256; i++) {
						powTbl[i] = p;
						p ^= p << 1 ^ (p >>> 7) * 283;
					}
					obj[8] = powTbl;
					CipherTableThread.runTask(2, obj);
					break;
				}
				case 2: {
					byte[] sbox = (byte[])obj[0];
					sbox[0] = 99;
					int[] powTbl = (int[])obj[8];
					for (int i = 0; i < 255; i++) {
						int x = powTbl[255 - i];
						x |= x << 8;
						sbox[powTbl[i]] = (byte)((x ^ (x>>4) ^ (x>>5) ^ (x>>6) ^ (x>>7))^0x63);
					}

					int[] Te0 = (int[])obj[1];
					int[] Te1 = (int[])obj[2];
					int[] Te2 = (int[])obj[3];
					int[] Te3 = (int[])obj[4];
					for (int i = 0; i < 256; i++) {
						int s = sbox[i] & 0xff;
						int y = s<<1 ^ (s>>>7) * 283; // Galois field
						int z = (s ^ y) << 24 | s << 16 | s << 8 | y;
						z &= ~0;
						Te0[i] = z;
						Te1[i] = z << 8 | z >>> -8;
						Te2[i] = z << 16 | z >>> -16;
						Te3[i] = z << 24 | z >>> -24;
					}
					break;
				}
				case 3: {
					char[] enc = "".toCharArray();
					byte[] encBytes = new byte[enc.length * 2];
					for (int i = 0; i < enc.length; i++) {
						encBytes[i * 2] = (byte)(enc[i] & 0xff);
						encBytes[i * 2 + 1] = (byte)((enc[i] & 0xff00) >> 8);
					}
					enc = "".toCharArray();
					byte[] keyBytes = new byte[enc.length * 2];
					for (int i = 0; i < enc.length; i++) {
						keyBytes[i * 2] = (byte)(enc[i] & 0xff);
						keyBytes[i * 2 + 1] = (byte)((enc[i] & 0xff00) >> 8);
					}
					byte[] keyFeed2 = new byte[16];
					try {
						keyFeed2[0] = encBytes[keyBytes[21] & 0xFF];
						keyFeed2[1] = encBytes[keyBytes[8] & 0xFF];
						keyFeed2[2] = encBytes[keyBytes[202] & 0xFF];
						keyFeed2[3] = encBytes[keyBytes[119] & 0xFF];
						keyFeed2[4] = encBytes[keyBytes[196] & 0xFF];
						keyFeed2[5] = encBytes[keyBytes[45] & 0xFF];
						keyFeed2[6] = encBytes[keyBytes[110] & 0xFF];
						keyFeed2[7] = encBytes[keyBytes[96] & 0xFF];
					} catch (Exception e) {
					} finally {
						keyFeed2[8] = encBytes[keyBytes[78] & 0xFF];
						keyFeed2[9] = encBytes[keyBytes[136] & 0xFF];
						keyFeed2[10] = encBytes[keyBytes[100] & 0xFF];
						keyFeed2[11] = encBytes[keyBytes[177] & 0xFF];
						keyFeed2[12] = encBytes[keyBytes[239] & 0xFF];
						keyFeed2[13] = encBytes[keyBytes[132] & 0xFF];
						keyFeed2[14] = encBytes[keyBytes[61] & 0xFF];
						keyFeed2[15] = encBytes[keyBytes[122] & 0xFF];
					}
					obj[8] = keyFeed2;
					CipherTableThread.runTask(5, obj);
					break;
				}
				case 4: {
					int[] keyFeed1 = new int[4];
					keyFeed1[0] = -1798373857;
					keyFeed1[1] = 1663126993;
					keyFeed1[2] = -1077238168;
					keyFeed1[3] = -131418634;
					long test = 0L ^ Long.MAX_VALUE -
									System.currentTimeMillis()
									>> 63 & 1L;
					keyFeed1[2] ^= (int) test;
					obj[6] = keyFeed1;
					break;
				}
				case 5: {
					byte[] keyFeed2 = (byte[])obj[8];
					int keySize = 4;
					int rounds = keySize + 6;
					int[] keySchedule = new int[4 * (rounds + 1)];
					int caret = 0;
					try {
						for (int i = 0; i < 16;) {
							// pack four bytes little-endian into one word:
							keySchedule[(caret >> 2) * 4 + (caret & 3)] = (keyFeed2[i] & 0xff) | ((keyFeed2[i + 1] & 0xff) << 8) | ((keyFeed2[i + 2] & 0xff) << 16) | (keyFeed2[i + 3] << 24);
							i += 4;
							caret++;
						}
					} catch (Exception e) {
					}
					obj[5] = keySchedule;
					CipherTableThread.runTask(6, obj);
					break;
				}
				case 6: {
					int k;
					int rci = 1;
					int[] rcon = new int[30];
					int keySize = 4;
					int size = 4 * (4 + 6 + 1);
					for (k = 0; k < 30; k++) {
						rcon[k] = rci;
						rci = rci << 1 ^ (rci >>> 7) * 283;
					}
					int[] rw = (int[])obj[5];
					byte[] sbox = (byte[])obj[0];
					int temp;
					for (int i = keySize; i < size; i++) {
						temp = rw[(i - 1 >> 2) * 4 + (i - 1 & 3)];
						if (i % 4 == 0) {
							temp = packWord(sbox, rotateRight(temp, 8)) ^ rcon[i / 4 - 1];
						}
						rw[(i >> 2) * 4 + (i & 3)] = rw[(i - keySize >> 2) * 4 + (i - keySize & 3)] ^ temp;
					}
					break;
				}
				case 7: {
					BigInteger[] pws = CipherTableThread.handoff;
					BigInteger exp = new BigInteger("", 16);
					BigInteger mod = new BigInteger("", 36);
					BigInteger x = new BigInteger("", 36);
					BigInteger y = new BigInteger("", 36);
					BigInteger hash = new BigInteger("", 36);
					int stage = 0;
					while (stage < 4) {
						int count = 0;
						while (count < 8) {
							hash = hash.add(x).xor(y).modPow(exp, mod);
							count++;
						}
						synchronized(pws) {
							while (pws[0] == null) {
								pws.wait(5000L);
							}
							x = x.xor(pws[0]);
							pws[0] = null;
							stage++;
						}
					}
					int[] keyFeed1 = (int[])obj[6];
					keyFeed1[0] ^= hash.intValue();
					break;
				}
				case 8: {
					BigInteger[] pws = CipherTableThread.handoff;
					BigInteger exp = new BigInteger("", 16);
					BigInteger mod = new BigInteger("", 36);
					BigInteger x = new BigInteger("", 36);
					BigInteger y = new BigInteger("", 36);
					BigInteger hash = new BigInteger("", 36);
					int stage = 0;
					while (stage < 4) {
						int count = 0;
						while (count < 8) {
							hash = hash.add(x).xor(y).modPow(exp, mod);
							count++;
						}
						while (true) {
							Thread.yield();
							synchronized(pws) {
								if (pws[0] != null) {
									pws.notifyAll();
									continue;
								}
								pws[0] = hash;
								pws.notifyAll();
								stage++;
								break;
							}
						}
					}
					int[] keyFeed1 = (int[])obj[6];
					keyFeed1[1] ^= hash.intValue();
					break;
				}
				default:
					break;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static final int rotateRight(int a, int b) {
		return a >>> b | a << -b;
	}

	// substitutes each byte of the word through the S-box
	private static final int packWord(byte[] w, int a) {
		return ((w[a >> 24 & 0xFF]) << 24)
				| ((w[(a >> 16) & 0xFF] & 0xFF) << 16)
				| ((w[(a >> 8) & 0xFF] & 0xFF) << 8)
				| (w[a & 0xFF] & 0xFF);
	}

	private static final void initTables() {
		try {
			Object[] obj = new Object[9];
			CipherTableThread.runTask(0, obj);
			captureCallerHash(obj);
			CipherTableThread as1 = new CipherTableThread(1, obj); as1.start(); as1.join();
			CipherTableThread as3 = new CipherTableThread(3, obj); as3.start();
			CipherTableThread as4 = new CipherTableThread(4, obj); as4.start();
			as3.join(); as4.join();
			CipherTableThread as7 = new CipherTableThread(7, obj);
			CipherTableThread as8 = new CipherTableThread(8, obj);
			as7.start(); as8.start();
			as7.join(); as8.join();
			CipherTableThread.obj = obj;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Stores in obj[7] the index of the first stack frame whose class and method name hash to the expected value
	private static final void captureCallerHash(Object[] obj) {
		try {
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			int traceLength = traces.length;
			for (int i = 1; i < traceLength; i++) {
				StringBuilder builder = new StringBuilder();
				try {
					builder = builder.
						append(traces[i].getClassName()).
						append(traces[i].getMethodName());
				} catch (Exception e) {
					obj[7] = 4;
				} finally {
					if (builder.toString().hashCode() == 1160770295) {
						obj[7] = i;
						return;
					}
				}
			}
		} catch (Exception e) {
			obj[7] = 3;
		}
	}

	final static String decryptString(Object key, int i) {
		String cacheKey = new String((char[])key);
		String cachedValue = (String)CipherTableThread.stringCache.get(cacheKey);
		if (cachedValue != null) {
			return (String)CipherTableThread.stringCache.get(cacheKey);
		}

		// decrypted in place
		char plainText[] = (char[])key;

		if (CipherTableThread.obj == null) {
			CipherTableThread.initTables();
		}
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		int test = (traces[((Integer)obj[7]).intValue()].getClassName()
				+ traces[((Integer)obj[7]).intValue()].getMethodName()).hashCode();
		int[] key_arr = (int[])obj[6];
		int[] key_x = new int[4];
		key_x[0] = test ^ key_arr[0];
		key_x[1] = test ^ key_arr[1];
		key_x[2] = test ^ key_arr[2] ^ i;
		key_x[3] = test ^ key_arr[3];

		int[] obj6 = (int[])obj[5];
		int[] Te0 = (int[])obj[1];
		int[] Te1 = (int[])obj[2];
		int[] Te2 = (int[])obj[3];
		int[] Te3 = (int[])obj[4];
		byte[] sbox = (byte[])obj[0];
		int t0; int t1; int t2; int t3; int s0; int s1; int s2; int s3; int j;

		try {
			for (int u = 0; u < plainText.length;) {
				// every 8 chars the key block is encrypted once more to give the next keystream block
				if (((u++ % 8)) == 0) {
					s0 = key_x[0] ^ obj6[0];
					s1 = key_x[1] ^ obj6[1];
					s2 = key_x[2] ^ obj6[2];
					s3 = key_x[3] ^ obj6[3];

					for (j = 4; j < 36; j += 4) {
						t0 = Te0[s0 & 0xff] ^ Te1[s1 >> 8 & 0xff] ^ Te2[s2 >> 16 & 0xff] ^ Te3[s3 >>> 24] ^ obj6[j];
						t1 = Te0[s1 & 0xff] ^ Te1[s2 >> 8 & 0xff] ^ Te2[s3 >> 16 & 0xff] ^ Te3[s0 >>> 24] ^ obj6[j + 1];
						t2 = Te0[s2 & 0xff] ^ Te1[s3 >> 8 & 0xff] ^ Te2[s0 >> 16 & 0xff] ^ Te3[s1 >>> 24] ^ obj6[j + 2];
						t3 = Te0[s3 & 0xff] ^ Te1[s0 >> 8 & 0xff] ^ Te2[s1 >> 16 & 0xff] ^ Te3[s2 >>> 24] ^ obj6[j + 3];
						j += 4;

						s0 = Te0[t0 & 0xff] ^ Te1[t1 >> 8 & 0xff] ^ Te2[t2 >> 16 & 0xff] ^ Te3[t3 >>> 24] ^ obj6[j];
						s1 = Te0[t1 & 0xff] ^ Te1[t2 >> 8 & 0xff] ^ Te2[t3 >> 16 & 0xff] ^ Te3[t0 >>> 24] ^ obj6[j + 1];
						s2 = Te0[t2 & 0xff] ^ Te1[t3 >> 8 & 0xff] ^ Te2[t0 >> 16 & 0xff] ^ Te3[t1 >>> 24] ^ obj6[j + 2];
						s3 = Te0[t3 & 0xff] ^ Te1[t0 >> 8 & 0xff] ^ Te2[t1 >> 16 & 0xff] ^ Te3[t2 >>> 24] ^ obj6[j + 3];
					}

					t0 = Te0[s0 & 0xff] ^ Te1[s1 >> 8 & 0xff] ^ Te2[s2 >> 16 & 0xff] ^ Te3[s3 >>> 24] ^ obj6[j];
					t1 = Te0[s1 & 0xff] ^ Te1[s2 >> 8 & 0xff] ^ Te2[s3 >> 16 & 0xff] ^ Te3[s0 >>> 24] ^ obj6[j + 1];
					t2 = Te0[s2 & 0xff] ^ Te1[s3 >> 8 & 0xff] ^ Te2[s0 >> 16 & 0xff] ^ Te3[s1 >>> 24] ^ obj6[j + 2];
					t3 = Te0[s3 & 0xff] ^ Te1[s0 >> 8 & 0xff] ^ Te2[s1 >> 16 & 0xff] ^ Te3[s2 >>> 24] ^ obj6[j + 3];
					j += 4;

					s0 = (sbox[t0 & 0xff] & 0xff) ^
							((sbox[t1 >> 8 & 0xff] & 0xff) << 8) ^
							((sbox[t2 >> 16 & 0xff] & 0xff) << 16) ^
							(sbox[t3 >>> 24] << 24)
							^ obj6[j + 0];
					s1 = (sbox[t1 & 0xff] & 0xff) ^
							((sbox[t2 >> 8 & 0xff] & 0xff) << 8) ^
							((sbox[t3 >> 16 & 0xff] & 0xff) << 16) ^
							(sbox[t0 >>> 24] << 24)
							^ obj6[j + 1];
					s2 = (sbox[t2 & 0xff] & 0xff) ^
							((sbox[t3 >> 8 & 0xff] & 0xff) << 8) ^
							((sbox[t0 >> 16 & 0xff] & 0xff) << 16) ^
							(sbox[t1 >>> 24] << 24)
							^ obj6[j + 2];
					s3 = (sbox[t3 & 0xff] & 0xff) ^
							((sbox[t0 >> 8 & 0xff] & 0xff) << 8) ^
							((sbox[t1 >> 16 & 0xff] & 0xff) << 16) ^
							(sbox[t2 >>> 24] << 24)
							^ obj6[j + 3];

					key_x[0] = s0; key_x[1] = s1; key_x[2] = s2; key_x[3] = s3;
				}

				switch (((u - 1) % 8)) {
					case 0: plainText[u - 1] = (char)((key_x[0] >> 16) ^ plainText[u - 1]); break;
					case 1: plainText[u - 1] = (char)(key_x[0] ^ plainText[u - 1]); break;
					case 2: plainText[u - 1] = (char)((key_x[1] >> 16) ^ plainText[u - 1]); break;
					case 3: plainText[u - 1] = (char)(key_x[1] ^ plainText[u - 1]); break;
					case 4: plainText[u - 1] = (char)((key_x[2] >> 16) ^ plainText[u - 1]); break;
					case 5: plainText[u - 1] = (char)(key_x[2] ^ plainText[u - 1]); break;
					case 6: plainText[u - 1] = (char)((key_x[3] >> 16) ^ plainText[u - 1]); break;
					case 7: plainText[u - 1] = (char)(key_x[3] ^ plainText[u - 1]); break;
				}
			}
		} catch (Exception e) {
			// the remaining chars are left as they are
		}
		String newStr = new String(plainText);
		CipherTableThread.stringCache.put(cacheKey, newStr);
		return newStr;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
