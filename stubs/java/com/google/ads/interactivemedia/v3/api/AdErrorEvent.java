// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): the event carrying an ad error.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

	interface AdErrorListener {
		void onAdError(AdErrorEvent event);
	}

	AdError getError();
}
