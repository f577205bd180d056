// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): an ad error.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

	private static final long serialVersionUID = 1L;

	public AdError(String message) {
		super(message);
	}
}
