// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): an ad playback event (never sent here).
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

	interface AdEventListener {
		void onAdEvent(AdEvent event);
	}

	enum AdEventType {
		LOADED, STARTED, PAUSED, RESUMED, COMPLETED, CLICKED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED
	}

	AdEventType getType();

	Ad getAd();
}
