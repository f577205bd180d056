// Stand-in for com.akamai.utils.Utils of the Akamai HLS player SDK: device facts and a date
// comparison.
package com.akamai.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Date;

public class Utils {

	public static boolean isAndroid40rAbove() {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static int getCPUCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * True when both dates fall in the same second; a null date equals only another null.
	 */
	public static boolean equalDatesSecondLevel(Date first, Date second) {
		if (first == null || second == null)
			return first == second;
		return first.getTime() / 1000 == second.getTime() / 1000;
	}
}
