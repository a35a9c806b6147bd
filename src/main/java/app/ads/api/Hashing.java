package app.ads.api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes SHA-1 digests as uppercase hex strings.
 */
public class Hashing {

    protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String sha1Hex(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // Encoding as UTF-8 keeps the hash independent of the platform charset. A null value
        // throws NullPointerException.
        byte[] val = value.getBytes("UTF-8");
        md.update(val, 0, val.length);
        return toHex(md.digest());
    }


    /**
     * Each byte becomes two characters, high nibble first. For example, 0xAF gives v=175, so
     * 175>>>4=10 is 'A' and 175&0x0F=15 is 'F'. An empty array gives "".
     */
    public static String toHex(final byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            final int v = bytes[j] & 0xFF;
            chars[j * 2] = HEX_CHARS[v >>> 4];
            chars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(chars);
    }
}
