package mx.com.calnonia.app.IMA;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Ad player for the IMA SDK: one TrackingVideoView plays the ad or the content, and an overlay
 * above it holds the ad UI. Content is paused while an ad plays and resumed at the same position.
 */
public class DemoPlayer extends FrameLayout implements VideoAdPlayer {

	private TrackingVideoView video;
	private FrameLayout uiContainer;

	private String adUrl;
	private String contentUrl;
	private boolean contentPlaying = false;
	/** Position (ms) where the next playAd starts, set by restorePosition. */
	private int adPosition = 0;
	private int contentPosition = 0;

	public DemoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		video = new TrackingVideoView(context);
		addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		uiContainer = new FrameLayout(context);
		addView(uiContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCompletionCallback(TrackingVideoView.CompleteCallback callback) {
		video.setCompleteCallback(callback);
	}

	/**
	 * The overlay for the ad UI, above the video.
	 */
	public ViewGroup getUiContainer() {
		return uiContainer;
	}

	/**
	 * Current position of the ad or content in ms.
	 */
	public int getPosition() {
		return video.getCurrentPosition();
	}

	/**
	 * The next ad starts at this position (ms), e.g. after the activity was recreated.
	 */
	public void restorePosition(int position) {
		adPosition = position;
	}

	public boolean isContentPlaying() {
		return contentPlaying;
	}

	public void playContent(String url) {
		contentUrl = url;
		contentPosition = 0;
		resumeContent();
	}

	public void pauseContent() {
		if (contentPlaying) {
			contentPosition = video.getCurrentPosition();
			contentPlaying = false;
		}
		video.pause();
	}

	public void resumeContent() {
		contentPlaying = true;
		video.setVideoPath(contentUrl);
		video.seekTo(contentPosition);
		video.start();
	}

	@Override
	public void loadAd(String url) {
		adUrl = url;
	}

	@Override
	public void playAd() {
		contentPlaying = false;
		video.setVideoPath(adUrl);
		video.seekTo(adPosition);
		video.start();
	}

	@Override
	public void pauseAd() {
		video.pause();
	}

	@Override
	public void resumeAd() {
		video.start();
	}

	@Override
	public void stopAd() {
		video.stopPlayback();
	}

}
