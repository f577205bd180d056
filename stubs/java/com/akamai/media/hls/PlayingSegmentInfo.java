// Stand-in for com.akamai.media.hls.PlayingSegmentInfo of the Akamai HLS player SDK: the segment
// the native player is rendering, filled by NativeMediaPlayerHelper.getCurrentPosition.
package com.akamai.media.hls;

public class PlayingSegmentInfo {

	public String path;
	public int offset;
}
