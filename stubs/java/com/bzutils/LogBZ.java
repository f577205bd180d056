// Stand-in for com.bzutils.LogBZ of the BZUtils helper library: a singleton logger that forwards
// to android.util.Log under a settable tag. Debug lines are written only while DEBUG is on
// (default on); errors and stack traces are always written.
package com.bzutils;

import android.util.Log;

public class LogBZ {

	private static LogBZ instance;
	private static boolean DEBUG = true;
	private static String TAG = "LogBZ";

	private LogBZ() {
	}

	public static synchronized LogBZ getInstance() {
		if (instance == null)
			instance = new LogBZ();
		return instance;
	}

	public static void setDEBUG(boolean debug) {
		DEBUG = debug;
	}

	public static void setTAG(String tag) {
		TAG = tag;
	}

	public static void d(String msg) {
		if (DEBUG)
			Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
