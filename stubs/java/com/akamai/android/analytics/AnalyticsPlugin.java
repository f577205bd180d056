// Stand-in for com.akamai.android.analytics.AnalyticsPlugin of the Akamai Media Analytics plugin:
// accepts the player's session events and sends no beacon.
package com.akamai.android.analytics;

import android.content.Context;

public class AnalyticsPlugin {

	/**
	 * The configuration URL is ignored here, while the real plugin loads its beacon configuration
	 * from it.
	 */
	public AnalyticsPlugin(Context context, String configUrl) {
	}

	public static void setViewerId(String viewerId) {
	}

	public static void setViewerDiagnosticsId(String viewerDiagnosticsId) {
	}

	public void handleSessionInit(PluginCallBacks callBacks, boolean isVisitStart) {
	}

	public void setData(String key, String value) {
	}

	public void handlePlay() {
	}

	public void handlePause() {
	}

	public void handleResume(boolean isBuffering) {
	}

	public void handlePlayEnd(String endReason) {
	}

	public void handleError(String error) {
	}

	public void handleSwitchedTo(int bitrate) {
	}

	public void handleBufferStart() {
	}

	public void handleBufferEnd() {
	}

	public void handleFullScreen(boolean fullScreen) {
	}

	public void handleSeekStart(float position) {
	}

	public void handleSeekEnd(float position) {
	}

	public void handleEnterBackground() {
	}

	public void handleExitBackground() {
	}
}
