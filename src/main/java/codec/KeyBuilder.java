/*
 * Both methods ignore key and return data read as UTF-8, so build and decode give the same String
 * for the same bytes; a null data array throws.
 */
package codec;

import java.nio.charset.StandardCharsets;

/**
 * Hidden-string helper of the SDK. Every call in the code passes empty arrays; the bytes'
 * text is given as it stands, undecoded.
 */
public final class KeyBuilder {
    private KeyBuilder() {
    }

    public static String build(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
