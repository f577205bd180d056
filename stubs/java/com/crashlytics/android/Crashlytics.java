// Stand-in for com.crashlytics.android.Crashlytics of the Crashlytics crash-report SDK: start
// does nothing; no crash is reported.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
