// Stand-in for com.akamai.media.hls.SeekResult of the Akamai HLS player SDK: the segment a seek
// lands on and the offset in it (seconds).
package com.akamai.media.hls;

public class SeekResult {

	public String SegmentUrl;
	public int Offset;
	public int ignoredSegments;
}
