/*
 * Inflates a complete gzip body held in memory into a new byte array; null input is refused with
 * an IOException before any stream is built.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.jcraft.jzlib.GZIPInputStream;

/**
 * Unpacks a gzip body; anything else is refused with an exception.
 */
public final class Decoder {
	public static byte[] decode(byte[] data) throws IOException {
		if (data == null) {
			throw new IOException("no data");
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Copies up to 1024 bytes per read until the end of the stream.
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
