package com.v1.goodstowhich.listter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a UTF-8 text resource whole.
 */
public class ReadTextFile {

	/** The text of the stream, which is closed; what was read before an error. */
	public static String Readfile(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// read gives -1 at the end and may fill less than the buffer, so only the first n
			// bytes are written.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Java always supports UTF-8, so this branch is the one taken.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return out.toString();
		}
	}
}
