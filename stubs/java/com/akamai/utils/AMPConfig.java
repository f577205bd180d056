// Stand-in for com.akamai.utils.AMPConfig of the Akamai HLS player SDK: a player configuration
// without a Media Analytics beacon.
package com.akamai.utils;

public class AMPConfig {

	public String getMediaAnalyticsBeaconUrl() {
		return null;
	}
}
