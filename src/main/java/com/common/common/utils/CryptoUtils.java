/*
 * Encrypts and decrypts text with AES in CBC mode and Base64-encodes the cipher bytes without line
 * breaks. Both directions build a fresh Cipher through cipher(). Failures are logged under
 * "COM-CryptoUtils" and return null instead of throwing.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with Base64 text, as the config server and the stored values use it. The key's
 * bytes are fitted to 16 (zero-padded or cut), so any key the code hands in works.
 */
public class CryptoUtils {
    private static final String DEFAULT_IV = "0000000000000000";

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is fitted to 16 bytes the same way as the key, so a longer IV keeps only its
        // first 16 bytes.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        return cipher;
    }

    public static String encrypt(String data, String key) {
        try {
            // Always uses DEFAULT_IV, so decrypt needs that same IV to read the result back.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, DEFAULT_IV).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logErrorTagged("COM-CryptoUtils", "encrypt failed: " + e.getMessage());
            return null;
        }
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            // A wrong key, a wrong IV or bad padding makes doFinal throw, which ends in null.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logErrorTagged("COM-CryptoUtils", "decrypt failed: " + e.getMessage());
            return null;
        }
    }
}
