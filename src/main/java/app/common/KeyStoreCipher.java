/*
 * Encrypts and decrypts strings with AES/GCM, storing the hex ciphertext and its IV in
 * SessionPrefs under a caller alias. The key lives in AndroidKeyStore under a fixed alias and is
 * generated there on first use on Android M and later. On older releases it is instead derived
 * in-process by seeding a Sha1Prng with fixed bytes and drawing 32 bytes. The constructor must run
 * first, because every key lookup goes through the static keyStore it loads.
 */
package app.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.DialogHelper;

public final class KeyStoreCipher {

    //Android密鑰存儲
    public static KeyStore keyStore;

    //單例KeyStoreCipher
    public static KeyStoreCipher sharedInstance;

    /**
     * Loads the platform key store into the static field that all the static methods share. A
     * second instance just reloads it.
     */
    public KeyStoreCipher() throws Exception {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
    }

    /**
     * Reads the IV saved under alias plus the _mcG6 suffix and the ciphertext saved under alias,
     * both hex. It decrypts with a 128-bit GCM tag, which also checks that the data is unaltered.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String decrypt(String alias) {
        byte[] decodedBytes;

        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] iv = SessionPrefs.hexToBytes(SessionPrefs.instance.prefs.getString(alias + "_mcG6", ""));
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            c.init(Cipher.DECRYPT_MODE, getOrCreateKey(), spec);

            byte[] dataBytes = SessionPrefs.hexToBytes(SessionPrefs.instance.prefs.getString(alias, ""));
            decodedBytes = c.doFinal(dataBytes);
            return new String(decodedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, including a tag mismatch or an unloaded keyStore, returns an empty
            // string, so callers cannot tell an error from stored empty text.
            e.printStackTrace();
            return "";
        }


    }

    //加密text，並以alias存入
    public static void encrypt(String alias, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the cipher picks a fresh random one, which has to be saved for
        // decrypt.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
        // The IV goes under the suffixed key and the ciphertext under alias. Decrypt needs both
        // entries, and each encrypt call replaces both.
        SessionPrefs.instance.prefs.edit().putString(alias + "_mcG6", SessionPrefs.toHex(cipher.getIV())).apply();
        String hexCipherText = SessionPrefs.toHex(cipher.doFinal(text.getBytes("UTF-8")));
        DialogHelper.saveString(SessionPrefs.instance.prefs, alias, hexCipherText);
        byte[] bytes = SessionPrefs.hexToBytes(SessionPrefs.instance.prefs.getString(alias, ""));
    }

    //從KeyStore中抓取key，若無key則建立再抓取
    @TargetApi(Build.VERSION_CODES.M)
    public static SecretKey getOrCreateKey() throws Exception {
        // When the entry exists it is returned, so every encrypt and decrypt on M and later uses
        // the same stored key.
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry("AVIATION_IISIGROUP_COM_TEST", null);
        if (secretKeyEntry != null && secretKeyEntry.getSecretKey() != null) {
            return secretKeyEntry.getSecretKey();
        }
        // The generated key stays in AndroidKeyStore under the same alias, so the lookup above
        // finds it next time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("AVIATION_IISIGROUP_COM_TEST",KeyProperties.PURPOSE_ENCRYPT |   KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            return keyGenerator.generateKey();
        }

        // On the pre-M path the key bytes are computed, not stored. A fresh Sha1Prng and fixed
        // inputs give the same 32 bytes on every call, which is what lets decrypt rebuild the key
        // that encrypt used.
        byte[] saltBytes = new byte[7];

        // Each pass reads two adjacent characters of the store name as hex digits and writes the
        // combined byte into saltBytes[i / 2].
        for (int i = 0; i < saltBytes.length; i++) {
            // combine two hex digits into one byte
            saltBytes[i / 2] = (byte) ((Character.digit("AndroidKeyStore".charAt(i), 16) << 4)
                    + Character.digit("AndroidKeyStore".charAt(i + 1), 16));
        }

        //以saltBytes設定Sha1Prng的種子
        Sha1Prng random = new Sha1Prng();
        // A fresh generator has state 0, so restoring saved hash words from buffer is skipped.
        // Setting state 1 below marks it as seeded; generation throws while it is still 0.
        int state = random.state;
        int[] workspace = random.workspace;
        if(state == 2) {
            System.arraycopy(random.buffer, 0, workspace, 82, 5);
        }

        random.state = 1;
        int offset = 0;
        int slen = saltBytes.length;
        if(slen != 0) {
            // workspace[81] is the byte position within the 64-byte block; bi is its word index
            // and pos the byte within that word. With a fresh generator and 7 salt bytes, wsPos is
            // 0 and the stored position becomes 7.
            int endIndex = slen - 1;
            int wsPos = workspace[81];
            int bi = wsPos >> 2;
            int pos = wsPos & 3;
            workspace[81] = (wsPos + endIndex - offset + 1) & 63;
            seed:
            {
                if(pos != 0) {
                    while(offset <= endIndex && pos < 4) {
                        workspace[bi] |= (saltBytes[offset] & 255) << (3 - pos << 3);
                        ++pos;
                        ++offset;
                    }

                    if(pos == 4) {
                        ++bi;
                        if(bi == 16) {
                            Sha1Prng.transformBlock(workspace);
                            bi = 0;
                        }
                    }

                    if(offset > endIndex) {
                        break seed;
                    }
                } else {
                    offset = 0;
                }

                // Whole 4-byte groups are packed big-endian, compressing whenever 16 words fill.
                // For 7 bytes this is one word: workspace[0] takes bytes 0 to 3 and bi ends at 1.
                int i = (endIndex - offset + 1) >> 2;

                for(int k = 0; k < i; ++k) {
                    workspace[bi] = ((saltBytes[offset] & 255) << 24) |
                            ((saltBytes[offset + 1] & 255) << 16) |
                            ((saltBytes[offset + 2] & 255) << 8) |
                            (saltBytes[offset + 3] & 255);
                    offset += 4;
                    ++bi;
                    if(bi >= 16) {
                        Sha1Prng.transformBlock(workspace);
                        bi = 0;
                    }
                }

                int l;
                // The 1 to 3 leftover bytes go into the top of the next word. For 7 bytes,
                // workspace[1] holds bytes 4 to 6 and its low byte is zero.
                if((l = (endIndex - offset + 1)) != 0) {
                    int w;
                    workspace[bi] = w = (saltBytes[offset] & 255) << 24;
                    if(l != 1) {
                        workspace[bi] = w |= (saltBytes[offset + 1] & 255) << 16;
                        if(l != 2) {
                            workspace[bi] = w | (saltBytes[offset + 2] & 255) << 8;
                        }
                    }
                }
            }
        }

        // byteCount feeds the length field written at finalization; here it becomes 7.
        random.byteCount += slen;

        byte[] seedBytes = new byte[32];
        synchronized(random) {
            // totalwslen is the word index where blockCounter is written below: for position 7 it
            // is (7 + 7) >> 2 = 3.
            int workspacepos = workspace[81];
            int totalwslen = workspacepos == 0?0:(workspacepos + 7) >> 2;
            switch(random.state) {
                case 0:
                    throw new IllegalStateException("No seed supplied!");
                case 1:
                    // The first draw after seeding saves the hash words in buffer[0..4] and clears
                    // the words past the counter. It also sets outputPos to 20, so no stale output
                    // is handed out.
                    System.arraycopy(workspace, 82, random.buffer, 0, 5);

                    for (int k = totalwslen + 3; k < 18; k++) {
                        workspace[k] = 0;
                    }

                    // The length field is byteCount in bits plus 64: 7 bytes gives 56 + 64 = 120.
                    // Below position 48 it fits in words 14 and 15 of this block; otherwise it is
                    // parked in buffer for a second block.
                    long bitLength = (random.byteCount << 3) + 64L;
                    if(workspace[81] < 48) {
                        workspace[14] = (int)(bitLength >>> 32);
                        workspace[15] = (int)(bitLength & -1L);
                    } else {
                        random.buffer[19] = (int)(bitLength >>> 32);
                        random.buffer[20] = (int)(bitLength & -1L);
                    }

                    random.outputPos = 20;
            }
            int resultoffset = 0;
            int resultlen = seedBytes.length;
            random.state = 2;
            int outPos = random.outputPos;
            int available = 20 - outPos;
            if(available >= resultlen) {
                available = resultlen;
            }

            if(available > 0) {
                System.arraycopy(random.output, outPos, seedBytes, 0, available);
                resultoffset += available;
                random.outputPos += available;
            }

            if(resultoffset < resultlen) {
                // extraBytes is the seed position modulo 4 and chooses how blockCounter is split.
                // For 7 it is 3, so the else branch uses the Sha1Prng shift tables to spread the
                // counter over workspace[3..5] and ORs in BIT_MASKS[3].
                int extraBytes = workspace[81] & 3;
                do {
                    if(extraBytes == 0) {
                        workspace[totalwslen] = (int)(random.blockCounter >>> 32);
                        workspace[totalwslen + 1] = (int)(random.blockCounter & -1L);
                        workspace[totalwslen + 2] = Sha1Prng.BIT_MASKS[0];
                    } else {
                        workspace[totalwslen] |= (int)(random.blockCounter >>> Sha1Prng.OFFSETS_HIGH[extraBytes] & Sha1Prng.LOW_MASKS[extraBytes]);
                        workspace[totalwslen + 1] = (int)(random.blockCounter >>> Sha1Prng.BYTE_SHIFTS[extraBytes] & -1L);
                        workspace[totalwslen + 2] = (int)(random.blockCounter << Sha1Prng.INVERSE_SHIFTS[extraBytes] | (long)Sha1Prng.BIT_MASKS[extraBytes]);
                    }

                    // Past position 48 the block overflows. Words 16 and 17 are saved first
                    // because transformBlock overwrites them, and a second compression then runs
                    // over the buffered words.
                    if(workspace[81] > 48) {
                        random.buffer[5] = workspace[16];
                        random.buffer[6] = workspace[17];
                    }

                    Sha1Prng.transformBlock(workspace);
                    if(workspace[81] > 48) {
                        System.arraycopy(workspace, 0, random.buffer, 21, 16);
                        System.arraycopy(random.buffer, 5, random.workspace, 0, 16);
                        Sha1Prng.transformBlock(random.workspace);
                        System.arraycopy(random.buffer, 21, random.workspace, 0, 16);
                    }

                    // Each block bumps blockCounter so the next block differs. The five hash words
                    // are then written big-endian into the 20-byte output.
                    ++random.blockCounter;
                    int outChar = 0;

                    int needed;
                    for(needed = 0; needed < 5; ++needed) {
                        int i = workspace[82 + needed];
                        random.output[outChar] = (byte)(i >>> 24);
                        random.output[outChar + 1] = (byte)(i >>> 16);
                        random.output[outChar + 2] = (byte)(i >>> 8);
                        random.output[outChar + 3] = (byte)i;
                        outChar += 4;
                    }

                    random.outputPos = 0;
                    // Each pass copies at most 20 bytes: the first fills seedBytes[0..19] and the
                    // second the remaining 12, giving 32.
                    needed = 32 - resultoffset;
                    if(20 < needed) {
                        needed = 20;
                    }

                    if(needed > 0) {
                        System.arraycopy(random.output, 0, seedBytes, resultoffset, needed);
                        resultoffset += needed;
                        random.outputPos += needed;
                    }
                } while(resultoffset < resultlen);
            }
        }

        //seedBytes為由種子產生的32 bytes，作為AES金鑰
        return new SecretKeySpec(seedBytes, "AES");
    }

}
