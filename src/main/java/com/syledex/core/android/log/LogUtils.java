package com.syledex.core.android.log;

import android.util.Log;

/**
 * The framework's log: lines go to the Android log and, when a writer is set, into its file;
 * nothing is logged while logging is off.
 */
public class LogUtils {
	/**
	 * Logging is on until set otherwise.
	 */
	private static boolean logEnabled = true;
	private static FileLogWriter logWriter;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogWriter(FileLogWriter writer) {
		logWriter = writer;
	}

	public static void d(String tag, String msg) {
		if (logEnabled) {
			Log.d(tag, msg);
			write("D", tag, msg, null);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logEnabled) {
			Log.e(tag, msg, tr);
			write("E", tag, msg, tr);
		}
	}

	private static void write(String level, String tag, String msg, Throwable tr) {
		// The writer is read once, so a concurrent setLogWriter(null) can't empty it between the
		// check and the call.
		FileLogWriter writer = logWriter;
		if (writer != null) {
			writer.write(level, tag, msg, tr);
		}
	}
}
