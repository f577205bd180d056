// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): the factory of its loaders, requests and
// containers. No ad is ever served here: see AdsLoader.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {

	private static ImaSdkFactory instance;

	public static ImaSdkFactory getInstance() {
		if (instance == null)
			instance = new ImaSdkFactory();
		return instance;
	}

	public ImaSdkSettings createImaSdkSettings() {
		return new ImaSdkSettings();
	}

	public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
		return new AdsLoader();
	}

	public AdDisplayContainer createAdDisplayContainer() {
		return new AdDisplayContainer();
	}

	public AdsRequest createAdsRequest() {
		return new AdsRequest();
	}

	public CompanionAdSlot createCompanionAdSlot() {
		return new CompanionAdSlot();
	}
}
