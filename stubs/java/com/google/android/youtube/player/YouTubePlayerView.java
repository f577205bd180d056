// Stand-in for the YouTube Android Player API's YouTubePlayerView: initialize succeeds when the
// YouTube app is installed and hands over a player that records what it is asked (getCalls) and
// counts its time on the clock while playing; a released player throws IllegalStateException.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends ViewGroup implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext());
		if (result == YouTubeInitializationResult.SUCCESS)
			listener.onInitializationSuccess(this, new Player(), false);
		else
			listener.onInitializationFailure(this, result);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public static class Player implements YouTubePlayer {

		private final List<String> calls = new ArrayList<String>();
		private boolean playing, released;
		private int position;
		private long since;

		/** What the player was asked, in order: "loadVideo ID", "seekToMillis MS", "play", "pause", "release". */
		public List<String> getCalls() {
			return calls;
		}

		public boolean isPlaying() {
			return playing;
		}

		private void record(String call) {
			if (released)
				throw new IllegalStateException("This YouTubePlayer has been released");
			calls.add(call);
		}

		@Override
		public void loadVideo(String videoId) {
			record("loadVideo " + videoId);
			position = 0;
			playing = true;
			since = SystemClock.uptimeMillis();
		}

		@Override
		public void seekToMillis(int milliSeconds) {
			record("seekToMillis " + milliSeconds);
			position = milliSeconds;
			since = SystemClock.uptimeMillis();
		}

		@Override
		public void play() {
			record("play");
			if (!playing)
				since = SystemClock.uptimeMillis();
			playing = true;
		}

		@Override
		public void pause() {
			record("pause");
			position = getCurrentTimeMillis();
			playing = false;
		}

		@Override
		public int getCurrentTimeMillis() {
			if (released)
				throw new IllegalStateException("This YouTubePlayer has been released");
			return playing ? position + (int) (SystemClock.uptimeMillis() - since) : position;
		}

		@Override
		public void release() {
			record("release");
			playing = false;
			released = true;
		}
	}
}
