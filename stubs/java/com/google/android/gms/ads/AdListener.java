// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (Play Services): ad
// event callbacks, all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
