// Stand-in for com.comscore.streaming.StreamSense of the comScore streaming SDK: labels,
// playlist, clip and player events are accepted and dropped; nothing is sent.
package com.comscore.streaming;

import java.util.Map;

public class StreamSense {

	public StreamSense() {
	}

	public void setLabels(Map<String, String> labels) {
	}

	public void setPlaylist(Map<String, String> labels) {
	}

	public void setClip(Map<String, String> labels) {
	}

	public void notify(StreamSenseEventType eventType, long position) {
	}
}
