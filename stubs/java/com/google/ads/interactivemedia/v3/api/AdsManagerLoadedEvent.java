// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): the event of loaded ads (never sent here).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

	AdsManager getAdsManager();
}
