// Stand-in for com.akamai.media.hls.BandwidthManager of the Akamai HLS player SDK: the estimate is
// the last measurement.
package com.akamai.media.hls;

public class BandwidthManager {

	private int lastMeasurement = 0;

	public void reset() {
		lastMeasurement = 0;
	}

	public void addMeasurement(int bandwidth) {
		lastMeasurement = bandwidth;
	}

	public int getEstimatedBandwidth() {
		return lastMeasurement;
	}
}
