// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): the manager of loaded ads (never loaded here).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {

	void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

	void addAdEventListener(AdEvent.AdEventListener listener);

	void init();

	void start();

	void destroy();
}
