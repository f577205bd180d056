// Stand-in for the YouTube Android Player API's YouTubePlayer (the members used here).
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void loadVideo(String videoId);

	void seekToMillis(int milliSeconds);

	void play();

	void pause();

	int getCurrentTimeMillis();

	void release();

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}
}
