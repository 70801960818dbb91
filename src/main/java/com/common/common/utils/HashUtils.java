/*
 * Hashes UTF-8 text with MD5 and returns 32 lower-case hex characters, or "" if the digest cannot
 * be made.
 */
package com.common.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of a text, as lower-case hex. */
public class HashUtils {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x treats a negative byte as unsigned, so -1 prints as "ff" and 10 prints as
                // "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
