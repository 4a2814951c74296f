/*
 * Each write opens the file for appending, prints one line stamped with the local time to the
 * millisecond, adds the stack trace when given, and closes the file. Writes are synchronized, so
 * concurrent lines from one writer don't interleave. An IOException is printed and not rethrown.
 */
package com.syledex.core.android.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a file: time, level, tag and message, then the stack trace if any.
 */
public class FileLogWriter {
	private final File file;

	public FileLogWriter(String logDir, String fileName) {
		this.file = new File(logDir, fileName);
	}

	public synchronized void write(String level, String tag, String msg, Throwable tr) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
					+ " " + level + "/" + tag + ": " + msg);
			if (tr != null) {
				tr.printStackTrace(out);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
