// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): the ads loader. It never serves an ad: every
// request is answered, on the main Looper, with an AdErrorEvent to the error listeners, so the
// app goes on to its content.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AdsLoader {

	public interface AdsLoadedListener {
		void onAdsManagerLoaded(AdsManagerLoadedEvent event);
	}

	private final ArrayList<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();

	AdsLoader() {
	}

	public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
		errorListeners.add(listener);
	}

	public void addAdsLoadedListener(AdsLoadedListener listener) {
	}

	public void requestAds(final AdsRequest request) {
		final ArrayList<AdErrorEvent.AdErrorListener> listeners = new ArrayList<AdErrorEvent.AdErrorListener>(errorListeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final AdError error = new AdError("No ad for " + request.getAdTagUrl());
				for (AdErrorEvent.AdErrorListener listener : listeners) {
					listener.onAdError(new AdErrorEvent() {
						@Override
						public AdError getError() {
							return error;
						}
					});
				}
			}
		});
	}

	public void contentComplete() {
	}
}
