// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): an ad request.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {

	private String adTagUrl;

	AdsRequest() {
	}

	public void setAdTagUrl(String adTagUrl) {
		this.adTagUrl = adTagUrl;
	}

	public String getAdTagUrl() {
		return adTagUrl;
	}

	public void setAdDisplayContainer(AdDisplayContainer container) {
	}
}
