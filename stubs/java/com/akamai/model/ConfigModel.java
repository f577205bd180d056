// Stand-in for com.akamai.model.ConfigModel of the Akamai HLS player SDK: every configured stream
// counts as HLS.
package com.akamai.model;

import com.akamai.utils.AMPConfig;

public class ConfigModel {

	private static ConfigModel instance;

	public static ConfigModel getInstance() {
		if (instance == null)
			instance = new ConfigModel();
		return instance;
	}

	public void loadConfig(AMPConfig config) {
	}

	public boolean isHLSStream() {
		return true;
	}
}
