// Stand-in for com.akamai.media.hls.HlsClient of the Akamai HLS player SDK: downloads nothing; a
// master playlist yields no variants, so the player reports its error event.
package com.akamai.media.hls;

public class HlsClient {

	public HlsClient(MemoryBufferProcessor processor) {
	}

	public VariantItem[] loadMainPlaylist(String url) {
		return null;
	}

	public void start(int bitrateIndex, int firstSegment, int lastSegment, int startPosition, boolean newStream) {
	}

	public void stop(boolean freeResources) {
	}

	public SeekResult seekTo(int position) {
		return null;
	}

	public PositionResult getPosition(String segmentUrl, int offset) {
		return null;
	}

	public boolean isLive() {
		return false;
	}

	public int getDVRLength() {
		return 0;
	}

	public int getDuration() {
		return 0;
	}

	public int getClientBandwidth() {
		return 0;
	}

	public long getNumberOfBytesDownloaded() {
		return 0;
	}

	public int getStartPositionOffset() {
		return 0;
	}
}
