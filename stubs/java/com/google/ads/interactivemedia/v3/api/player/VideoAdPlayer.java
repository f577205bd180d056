// Stand-in for the Google IMA SDK v3 (Interactive Media Ads): the player the SDK drives to play a linear ad
// (the stand-in never drives it).
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

	void loadAd(String url);

	void playAd();

	void pauseAd();

	void resumeAd();

	void stopAd();
}
