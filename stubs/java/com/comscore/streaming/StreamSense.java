// Stand-in for com.comscore.streaming.StreamSense of the comScore streaming SDK: labels,
// playlist and clip are accepted and dropped; player events are only written to the log (tag
// "StreamSense", "<event> <position>"); nothing is sent.
package com.comscore.streaming;

import android.util.Log;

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
		Log.i("StreamSense", eventType + " " + position);
	}
}
