/*
 * Static helpers; encode and sign each work on the raw data string on their own.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Packs request data for a URL: the data as URL-safe Base64, and its signature (MD5 hex of the data). */
public class RequestCodec {
    public static String encode(String data) {
        // URL_SAFE swaps + and / for - and _, and NO_PADDING drops the trailing =, so "ab" becomes
        // "YWI" instead of "YWI=".
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String sign(String data) {
        return HashUtils.hash(data);
    }
}
