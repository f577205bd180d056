// Stand-in for com.appoxee.Appoxee of the Appoxee push SDK: keeps the configuration given at
// Setup and registers nothing; no push ever arrives and the device has no alias ("").
package com.appoxee;

import android.content.Context;

public class Appoxee {

	private static Context context;
	private static Configuration configuration;

	public static void Setup(Context ctx, Configuration config) {
		context = ctx;
		configuration = config;
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static String getDeviceAlias() {
		return "";
	}
}
