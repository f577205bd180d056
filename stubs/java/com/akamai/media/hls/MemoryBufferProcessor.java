// Stand-in for com.akamai.media.hls.MemoryBufferProcessor of the Akamai HLS player SDK: what the
// HLS client calls back on the player.
package com.akamai.media.hls;

public interface MemoryBufferProcessor {

	boolean processBuffer(String url, byte[] buffer, int bitrate, boolean lastSegment, boolean forceDiscontinuity);

	int getBuffersInQueue();

	boolean forceBufferProcessing();

	int getNetsessionMode();

	void setLastErrorCode(int errorCode, int httpErrorCode);

	int getBandwidth();
}
