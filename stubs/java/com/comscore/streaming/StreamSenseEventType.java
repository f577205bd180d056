// Stand-in for com.comscore.streaming.StreamSenseEventType of the comScore streaming SDK: the
// player events the app reports.
package com.comscore.streaming;

public enum StreamSenseEventType {
	BUFFER,
	PLAY,
	PAUSE,
	END,
	AD_PLAY,
	AD_PAUSE,
	AD_END,
	AD_CLICK
}
