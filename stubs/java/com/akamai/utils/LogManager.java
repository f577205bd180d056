// Stand-in for com.akamai.utils.LogManager of the Akamai HLS player SDK: writes to android.util.Log
// under the SDK's tag when logging is enabled.
package com.akamai.utils;

import android.util.Log;

public class LogManager {

	private static boolean enabled = true;

	public static void setLogEnabled(boolean logEnabled) {
		enabled = logEnabled;
	}

	public static void log(String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}

	public static void error(String msg) {
		error("AkamaiPlayer", msg);
	}

	public static void error(String tag, String msg) {
		if (enabled)
			Log.e(tag, msg);
	}
}
