/*
 * Compresses a whole byte array in one call, using a default Deflater, which writes zlib headers
 * and a checksum.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Deflates bytes into the zlib format that Codec.inflate reads.
 */
public class ByteCompressor {

    public static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            // Each pass writes up to 1024 bytes, until all the finished input has been flushed
            // out.
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }
}
