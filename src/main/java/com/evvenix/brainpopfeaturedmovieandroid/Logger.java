/*
 * Sends debug lines to Android's log under one shared tag, or a given one, only while
 * Global.SHOULD_WRITE_LOG is on, and reports heap use.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.util.Log;

/**
 * Debug log wrapper; writes nothing unless Global.SHOULD_WRITE_LOG is set. Needs no Context.
 */
public final class Logger {
	private static final String TAG = "EvveNix";

	public static void write(String msg) {
		write(TAG, msg);
	}

	public static void write(String tag, String msg) {
		if (Global.SHOULD_WRITE_LOG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static String memoryString() {
		Runtime runtime = Runtime.getRuntime();
		// Bytes are divided by 1024 with integer division, so 5,000 bytes used show as 4 KB.
		long used = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
		return used + " KB used of " + runtime.maxMemory() / 1024 + " KB";
	}

	public static void logMemory() {
		write(TAG, "Memory: " + memoryString());
	}
}
