// Stand-in for com.appoxee.Configuration of the Appoxee push SDK: holds the settings the app
// gives (SDK key, secret, inbox on/off, activity opened from a push). Subclassed by the app.
package com.appoxee;

public class Configuration {

	private String appSDKKey;
	private String appSecretKey;
	private boolean appoxeeInboxEnable;
	private String appDefaultActivityClass;

	public void SetAppSDKKey(String key) {
		appSDKKey = key;
	}

	public void SetAppSecretKey(String key) {
		appSecretKey = key;
	}

	public void SetAppoxeeInboxEnable(boolean enable) {
		appoxeeInboxEnable = enable;
	}

	public void SetAppDefaultActivityClass(String className) {
		appDefaultActivityClass = className;
	}
}
