// Stand-in for com.akamai.media.hls.PositionResult of the Akamai HLS player SDK: a live position
// in the DVR window (the stand-in HlsClient never yields one).
package com.akamai.media.hls;

public class PositionResult {

	public int getPositionInDVR() {
		return 0;
	}
}
