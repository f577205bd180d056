// Stand-in for com.akamai.android.analytics.PluginCallBacks of the Akamai Media Analytics
// plugin: what the player tells the plugin about the stream.
package com.akamai.android.analytics;

public interface PluginCallBacks {

	String viewSize();

	String videoSize();

	String streamURL();

	String serverIP();

	float streamLength();

	float streamHeadPosition();

	float playBackRate();

	float getFps();

	boolean isLive();

	boolean isPlaying();

	int droppedFrames();

	long bytesLoaded();
}
