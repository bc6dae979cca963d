/*
 * Decodes bytes as UTF-8, returning an empty string for null or empty input or an unsupported
 * charset.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteStrings {
	public static String decode(byte data[]) {
		if (data == null || data.length == 0) return "";
		try { return new String(data, "UTF-8"); } catch (UnsupportedEncodingException e) {return "";}
	}
}
