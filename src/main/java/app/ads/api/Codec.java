/*
 * Provides reversible string scrambling and zlib inflation helpers. decodeKey runs three XOR
 * passes over the value, then hands the result to xorEncode, which XORs again, compresses and
 * Base64-encodes it. inflate is a separate path that turns zlib-wrapped bytes back into raw bytes.
 */
package app.ads.api;

import encoding.Base64Util;
import encoding.ByteCompressor;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Codec {

    // Scrambles the value with the key; on any failure the value is returned unchanged.
    public static String decodeKey(String in1, String in) {
        // A null key returns the value untouched, and a null value returns null before any key
        // access.
        if (in1 == null)
            return in;
        if (in == null)
            return null;

        // A key shorter than 11 characters fails at charAt(10), and an empty key fails on the
        // modulo. Both exceptions land in the catch, so the value comes back unchanged.
        try {
            char[] key = in1.toCharArray();
            StringBuilder out = new StringBuilder();
            // Records the position of every '.' (char 46) in the input. Only the count matters
            // later, to pick the step.
            List<Integer> dots = new ArrayList<Integer>();
            int step = 0;
            for (int i = 0; i < in.length(); i++) {
                char c = in.charAt(i);
                if (c == 46)
                    dots.add(i);
                out.append((char) (c ^ key[i % key.length]));
            }
            // Each character is XORed with the already-changed character before it, so every
            // output character depends on all the ones before it.
            for (int i = 1; i < out.length(); i++)
                out.setCharAt(i, (char) (out.charAt(i) ^ out.charAt(i - 1)));
            String z = "" + in1.charAt(0) + Character.toUpperCase(in1.charAt(10));
            if (!dots.isEmpty()) {
                // With no dots the step stays 0 and this pass is skipped. Otherwise the step is
                // clamped to 2..3: one dot gives max(2,1)=2, and four dots give min(3,4)=3.
                step = Math.max(2, dots.size());
                step = Math.min(3, step);
                for (int i = 1; i < out.length(); i++)
                    if (i % step == 0)
                        out.setCharAt(i, (char) (out.charAt(i) ^ out.charAt(i - 1)));
            }
            // The 3-character header is the key's first character, its upper-cased eleventh
            // character and the step digit. It is prepended unencoded, so a reader can recover the
            // step.
            String hx = z + "" + step;
            String ret = xorEncode(hx, out.toString());

            // only the encoded part gets '/' replaced, the prefix stays as is
            char[] chars = ret.toCharArray();
            for (int j = 0, chars_length = chars.length; j < chars_length; j++) {
                char aChar = chars[j];
                if (aChar == 47)
                    chars[j] = '-';
            }
            return hx + new String(chars);
        } catch (Exception ex) {
            // fall back to the original value
        }
        return in;
    }


    @SneakyThrows
    public static byte[] inflate(byte[] data) {
        // Passing false expects the zlib header and checksum around the deflate stream.
        Inflater inflater = new Inflater(false);
        inflater.setInput(data);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Output is pulled in 50-byte chunks until the stream's end marker. A short final
            // chunk is written only up to count, so no trailing zero bytes are kept.
            while (!inflater.finished()) {
                byte[] extractBuffer = new byte[50];
                int count = inflater.inflate(extractBuffer);
                if (count == extractBuffer.length) {
                    outputStream.write(extractBuffer);
                } else {
                    outputStream.write(extractBuffer, 0, count);
                }
            }
        } catch (DataFormatException e) {
            throw new IOException("" + data != null ? data.length + " " + new String(data) : "null");
        } finally {
            outputStream.close();
        }

        return outputStream.toByteArray();
    }

    /**
     * The key is cycled over the data, so an empty key throws on the modulo when data is
     * non-empty. getBytes() uses the platform default charset.
     */
    public static String xorEncode(String key, String data) {
        char[] chars = key.toCharArray();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < data.length(); i++) buffer.append((char) (data.charAt(i) ^ chars[i % chars.length]));
        return Base64Util.encode(ByteCompressor.deflate(buffer.toString().getBytes()));
    }
}
