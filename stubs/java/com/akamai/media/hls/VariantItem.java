// Stand-in for com.akamai.media.hls.VariantItem of the Akamai HLS player SDK: one variant of a
// master playlist (the stand-in HlsClient never yields one).
package com.akamai.media.hls;

public class VariantItem {

	public int getBitrate() {
		return 0;
	}

	public String getVideoProfile() {
		return "";
	}
}
