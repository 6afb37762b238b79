/*
 * Helpers for text resources: one method reads a whole bundled resource as UTF-8 text, and a
 * static method cuts a string into parts at every occurrence of a delimiter. The reader holds no
 * state, and it is used through the shared instance field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class TextLoader
{
	public static TextLoader instance = new TextLoader();

	/**
	 * Reads the whole stream up to its end. Returns null on any failure, including a missing
	 * resource, after logging the path.
	 */
	public final String readUtf8Resource(String resourcePath)
	{
		String result;
		try {
			byte[] buffer = new byte[1024];
			InputStream stream = getClass().getResourceAsStream(resourcePath);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Bytes are collected in 1024-byte chunks until read returns -1.
			for (int count = stream.read(buffer); count != -1; count = stream.read(buffer)) {
				bytes.write(buffer, 0, count);
			}
			stream.close();
			// Decoding happens once after all bytes are gathered, so a multi-byte UTF-8 character
			// is never split across a chunk boundary.
			result = new String(bytes.toByteArray(), "UTF-8");
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer("读取本地UTF－8编码的文本出错:").append(ex.toString()).toString());
			System.out.println(new StringBuffer("读取路径:").append(resourcePath).toString());
			result = null;
		}

		return result;
	}

	/**
	 * Example: split("a,b,c", ",") gives ["a","b","c"]. A leading or trailing delimiter yields an
	 * empty first or last part, e.g. "a," gives ["a",""].
	 */
	public static String[] split(String input, String delimiter) { Vector parts = new Vector();
		int startIndex = 0;
		int nextDelimiterIndex = input.indexOf(delimiter);
		while ((nextDelimiterIndex < input.length()) && (nextDelimiterIndex != -1)) {
			String part = input.substring(startIndex, nextDelimiterIndex);
			parts.addElement(part);
			startIndex = nextDelimiterIndex + delimiter.length();
			nextDelimiterIndex = input.indexOf(delimiter, startIndex);
		}
		// startIndex stays 0 only when no delimiter was found, so the whole input comes back as
		// the only element.
		if (startIndex == 0) {
			String[] single = new String[1];
			single[0] = input;
			return single;
		}
		// The last part starts right after the last delimiter.
		String lastPart = input.substring(startIndex);
		parts.addElement(lastPart);
		String[] result = new String[parts.size()];
		for (int i = 0; i < parts.size(); i++) {
			result[i] = ((String)parts.elementAt(i));
		}
		return result;
	}
}
