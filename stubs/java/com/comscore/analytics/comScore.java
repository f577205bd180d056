// Stand-in for com.comscore.analytics.comScore of the comScore analytics SDK: the app's
// foreground and user-experience notifications are accepted and dropped; nothing is sent.
package com.comscore.analytics;

public class comScore {

	public static void onEnterForeground() {
	}

	public static void onExitForeground() {
	}

	public static void onUxActive() {
	}

	public static void onUxInactive() {
	}
}
