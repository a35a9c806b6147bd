package encoding;

import java.util.Base64;

/**
 * Base64 text of bytes and back (the standard alphabet).
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        // Throws IllegalArgumentException on text outside the standard alphabet, such as
        // whitespace.
        return Base64.getDecoder().decode(text);
    }
}
