// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (Play Services): an
// empty request built by AdRequest.Builder.
package com.google.android.gms.ads;

public final class AdRequest {

	/** Error code given to AdListener.onAdFailedToLoad: no ad to serve. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
