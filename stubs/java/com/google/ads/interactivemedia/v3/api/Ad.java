// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): an ad (never served here).
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

	String getAdId();

	/**
	 * Seconds.
	 */
	double getDuration();
}
