/*
 * Plays a news video behind a pre-roll ad and reports both to comScore StreamSense. onCreate reads
 * the clip from the Intent, wires a VideoView for the content and a DemoPlayer for ads, then shows
 * a curtain image and requests an ad through the IMA AdsLoader. The IMA callbacks move through
 * manager load, LOADED (playAd) and STARTED (curtain hidden). Ad errors, events with no ad, and
 * the ad player's completion callback all end in playClip, which hands playback to the VideoView.
 * Positions saved in onSaveInstanceState decide on recreation whether to resume content directly
 * or request the ad again.
 */
package mx.com.calnonia.app;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;
import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.ArrayList;
import java.util.HashMap;

import mx.com.calnonia.app.IMA.DemoPlayer;
import mx.com.calnonia.app.IMA.TrackingVideoView;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.utils.CustomVideoView;

/**
 * Registers itself as the IMA error, load and event listener and as the ad player's completion
 * callback, so every ad outcome is routed back into the methods below.
 */
public class VideoActivity extends CalnoNiaMasterActivity implements
		AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener,
		AdEvent.AdEventListener, TrackingVideoView.CompleteCallback {
	private static final String CONTENT_URL = "http://rmcdn.2mdn.net/MotifFiles/html/1248596/android_1330378998288.mp4";
	private static final String GOOGLE_TEST_AD = "http://pubads.g.doubleclick.net/gampad/ads?sz=400x300&iu=%2F6062%2Fiab_vast_samples&ciu_szs=300x250%2C728x90&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&url=[referrer_url]&correlator=[timestamp]&cust_params=iab_vast_samples%3Dlinear";

	/**
	 * video, videoId and adUnit come from Intent string extras; video is the content URI, and the
	 * other two build the ad tag URL.
	 */
	String video;
	String videoId;
	String adUnit;
	Noticia noticia;

	private StreamSense streamSense;
	private CustomVideoView vv;
	private ImageView telon;
	private Animation telonUp, telonDown;
	private boolean showingTelon = true;
	private boolean videoPrepared = false;

	ImaSdkFactory sdkFactory;
	AdsLoader adsLoader;
	AdsManager adsManager;
	/**
	 * isAdStarted and isAdPlaying are kept up to date by STARTED, PAUSED, RESUMED and COMPLETED
	 * events, and pauseResumeAd reads them to decide between pausing and resuming.
	 */
	protected boolean isAdStarted;
	protected boolean isAdPlaying;
	/**
	 * Set only by playVideo; it tells CONTENT_PAUSE/RESUME_REQUESTED whether content is already
	 * running in the ad player.
	 */
	protected boolean contentStarted = false;
	DemoPlayer videoPlayer;
	protected ImaSdkSettings sdkSettings;
	protected ViewGroup companionView;

	/**
	 * rotate is true when the activity is rebuilt from a saved state; videoTime and prerollTime
	 * are millisecond positions of the content and the ad.
	 */
	protected boolean rotate = false;
	private int videoTime = 0;
	private int prerollTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_layout);

		// The Noticia extra supplies the playlist title and the clip id used in playClip's labels.
		noticia = (Noticia) getIntent().getExtras().get("noticia");

		// Restores positions saved by onSaveInstanceState; for example, a saved videoTime of 42000
		// later makes playClip seek to 42 s.
		if (savedInstanceState != null) {
			videoTime = savedInstanceState.getInt("videoTime");
			prerollTime = savedInstanceState.getInt("prerollTime");
			rotate = true;
		}

		sdkFactory = ImaSdkFactory.getInstance();
		this.createAdsLoader();

		companionView = (ViewGroup) findViewById(R.id.companionFrame);

		video = getIntent().getStringExtra("video");
		videoId = getIntent().getStringExtra("videoId");
		adUnit = getIntent().getStringExtra("adUnit");

		// Offline, only a message is shown: streamSense, vv, telon and the ad player stay null,
		// and no ad is requested.
		final boolean isOnline = Connectivity.isConnected(this);
		if (!isOnline) {
			BZUtils.showSimpleMessage(this, getString(R.string.error_conexion),
					true);
		} else {
			streamSense = new StreamSense();

			// ////// COMSCORE ///////////
			HashMap<String, String> labels = new HashMap<String, String>();

			// The app version label is optional; if the package lookup fails, the labels are sent
			// without it.
			try {
				labels.put(
						"app_version",
						getPackageManager().getPackageInfo(getPackageName(),
								0).versionName);

			} catch (PackageManager.NameNotFoundException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			streamSense.setLabels(labels);

			HashMap<String, String> playlistDict = new HashMap<String, String>();

			playlistDict.put("ns_st_pl", (CalnoNiaConfig.getInstance()
					.getPlainString(noticia.getTitulo())));
			playlistDict.put("ns_st_cp", "1");

			streamSense.setPlaylist(playlistDict);

			telon = (ImageView) findViewById(R.id.telon_video);

			vv = (CustomVideoView) this.findViewById(R.id.video);
			vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {

					videoPrepared = true;

				}
			});
			vv.setVideoURI(Uri.parse(video));

			// Reports a buffer event at position 0 before any playback starts.
			streamSense.notify(StreamSenseEventType.BUFFER, 0L);
			vv.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

						@Override
						public void onPlay() {
							streamSense
									.notify(StreamSenseEventType.PLAY,
											vv.getCurrentPosition());
						}

						@Override
						public void onPause() {

							streamSense
									.notify(StreamSenseEventType.PAUSE,
											vv.getCurrentPosition());
						}
					});
			// Reaching the end of the content reports END with the full duration and closes the
			// activity.
			vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					streamSense.notify(StreamSenseEventType.END,
							vv.getDuration());
					finish();
				}
			});

			// The ad player may already have been looked up by onResume, so it is only fetched
			// when still null.
			if (this.videoPlayer == null) {
				this.videoPlayer = (DemoPlayer) this.findViewById(R.id.ad_video);
			}
			this.videoPlayer.setCompletionCallback(VideoActivity.this);

			// A fresh start always goes through the curtain and an ad request. After recreation
			// the ad is skipped only if content had already advanced (videoTime > 0); with
			// videoTime 0 the ad is requested again.
			if (!rotate) {

				showTelon();
			} else {
				if (videoTime > 0) {
					this.playClip();
				} else {
					showTelon();
				}
			}
		}

	}

	/**
	 * Spins on a background thread until 3500 ms have passed, then hides the curtain on the UI
	 * thread in onPostExecute.
	 */
	private class telonTimerAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			long currentTime = System.currentTimeMillis();
			long futureTime = currentTime + 3500; // busy-wait for 3500 milliseconds
			while (System.currentTimeMillis() < futureTime) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {

			VideoActivity.this.hideTelon();

		}
	}

	/**
	 * The loader reports back to this activity through onAdError and onAdsManagerLoaded; it must
	 * exist before showTelon calls requestAd.
	 */
	private void createAdsLoader() {
		this.adsLoader = this.sdkFactory.createAdsLoader(this,
				this.getImaSdkSettings());
		this.adsLoader.addAdErrorListener(this);
		this.adsLoader.addAdsLoadedListener(this);
	}

	/**
	 * Creates the settings lazily once and reuses them on later calls.
	 */
	protected ImaSdkSettings getImaSdkSettings() {
		if (this.sdkSettings == null) {
			this.sdkSettings = this.sdkFactory.createImaSdkSettings();
		}
		return this.sdkSettings;
	}

	/**
	 * Plays the content in the ad player and marks contentStarted, so later pause/resume requests
	 * act on it instead of restarting it.
	 */
	protected void playVideo() {
		this.videoPlayer.playContent(video);
		this.contentStarted = true;
	}

	/**
	 * Portrait uses a center-cropped image and other orientations use a fit-centered one. Showing
	 * the curtain always triggers an ad request, so it stays up until an ad starts or fails.
	 */
	private void showTelon() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			telon.setImageResource(R.drawable.televisa_deportes_portrait);

			telon.setScaleType(ImageView.ScaleType.CENTER_CROP);

		} else {
			telon.setImageResource(R.drawable.redireccion_completa);
			telon.setScaleType(ImageView.ScaleType.FIT_CENTER);

		}

		telonUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
		telon.setAnimation(telonUp);
		telonUp.start();
		telon.setVisibility(View.VISIBLE);

		this.requestAd();
	}

	/**
	 * Does nothing until an ad has started; after that it toggles between pause and resume based
	 * on isAdPlaying.
	 */
	protected void pauseResumeAd() {
		if (this.isAdStarted) {
			if (this.isAdPlaying) {
				this.videoPlayer.pauseAd();
			} else {
				this.videoPlayer.resumeAd();
			}
		}
	}

	/**
	 * Builds a new display container on each call and restores the ad player to prerollTime first,
	 * so an ad interrupted by recreation resumes near where it stopped.
	 */
	protected AdsRequest buildAdsRequest() {
		this.container = this.sdkFactory.createAdDisplayContainer();
		this.videoPlayer.restorePosition(prerollTime);
		this.container.setPlayer(this.videoPlayer);
		this.container.setAdContainer(this.videoPlayer.getUiContainer());

		AdsRequest request = this.sdkFactory.createAdsRequest();

		String TAG_URL = CalnoNiaConfig.getInstance().getPreRollsTagUrl(
				videoId, adUnit);

		request.setAdTagUrl(TAG_URL);

		ArrayList<CompanionAdSlot> companionAdSlots = new ArrayList<CompanionAdSlot>();

		CompanionAdSlot leaderboardCompanionAdSlot = this.sdkFactory
				.createCompanionAdSlot();

		leaderboardCompanionAdSlot.setContainer(companionView);
		// The companion slot is sized to the full screen and rendered into companionFrame.
		leaderboardCompanionAdSlot.setSize(BZUtils.getScreenWidht(this),
				BZUtils.getScreenHeight(this));
		companionAdSlots.add(leaderboardCompanionAdSlot);

		this.container.setCompanionSlots(companionAdSlots);
		request.setAdDisplayContainer(this.container);

		return request;
	}

	AdDisplayContainer container;

	/**
	 * The result arrives asynchronously in onAdsManagerLoaded or onAdError.
	 */
	protected void requestAd() {

		this.adsLoader.requestAds(this.buildAdsRequest());

	}

	/**
	 * The visibility check makes repeated calls harmless; error, no-ad and STARTED paths may each
	 * call this.
	 */
	private void hideTelon() {
		if (telon.getVisibility() == View.VISIBLE) {
			telonDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
			telonDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			telon.setAnimation(telonDown);
			telonDown.start();
			telon.setVisibility(View.GONE);
		}

	}

	/**
	 * Any ad failure logs the message and falls back to playing the content without an ad.
	 */
	@Override
	public void onAdError(AdErrorEvent adErrorEvent) {
		LogBZ.getInstance();
		LogBZ.e("ON AD ERROR - " + adErrorEvent.getError().getMessage());

		this.hideTelon();

		this.playClip();

	}

	/**
	 * init() leads to the LOADED event handled in onAdEvent, which starts the ad.
	 */
	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
		this.adsManager = adsManagerLoadedEvent.getAdsManager();
		this.adsManager.addAdErrorListener(this);
		this.adsManager.addAdEventListener(this);
		this.adsManager.init();
	}

	@Override
	public void onAdEvent(AdEvent adEvent) {

		// An event with no ad attached is treated like a failure: the curtain is removed and the
		// content plays.
		if (adEvent.getAd() == null) {
			this.hideTelon();

			this.playClip();
		} else {
			HashMap<String, String> adClip;
			switch (adEvent.getType()) {
			case CLICKED:
				streamSense.notify(StreamSenseEventType.AD_CLICK,
						videoPlayer.getPosition());

				break;
			case LOADED:
				this.playAd();
				break;
			case CONTENT_PAUSE_REQUESTED:
				if (this.contentStarted) {
					this.videoPlayer.pauseContent();
				}
				break;
			// If content has not started yet, this begins it in the ad player through playVideo;
			// otherwise it resumes it.
			case CONTENT_RESUME_REQUESTED:
				if (this.contentStarted) {
					this.videoPlayer.resumeContent();
				} else {
					this.playVideo();
				}

				break;
			case STARTED:

				adClip = new HashMap<String, String>();
				adClip.put("ns_st_cn", "1");
				adClip.put("ns_st_ci", adEvent.getAd().getAdId());
				// Duration is turned into a string through Double, so 15 s becomes "15.0".
				adClip.put("ns_st_cl", new Double(adEvent.getAd().getDuration())
						.toString());
				adClip.put("ns_st_pn", "1");
				adClip.put("ns_st_tp", "1");
				adClip.put("ns_st_ad", "1");
				streamSense.setClip(adClip);
				if (videoPlayer != null)
					streamSense.notify(StreamSenseEventType.AD_PLAY,
							videoPlayer.getPosition());
				this.hideTelon();
				this.isAdStarted = true;
				this.isAdPlaying = true;
				break;
			// Clears both flags, so pauseResumeAd becomes a no-op until another ad starts.
			case COMPLETED:
				this.isAdStarted = false;
				this.isAdPlaying = false;
				streamSense.notify(StreamSenseEventType.AD_END,
						videoPlayer.getPosition());
				break;
			case PAUSED:
				this.isAdPlaying = false;
				if (videoPlayer != null)
					streamSense.notify(StreamSenseEventType.AD_PAUSE,
							videoPlayer.getPosition());
				break;
			case RESUMED:
				this.isAdPlaying = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores the ad position before pausing, so a recreated activity can restore it in
	 * buildAdsRequest.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (videoPlayer != null) {
			prerollTime = this.videoPlayer.getPosition();
			this.videoPlayer.pauseAd();
		}

	}

	/**
	 * companionView is looked up again when the ad player exists; otherwise the player is fetched
	 * and registered as completion callback, which covers the offline path where onCreate skipped
	 * it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (videoPlayer != null) {
			companionView = (ViewGroup) findViewById(R.id.companionFrame);
		} else {
			this.videoPlayer = (DemoPlayer) this.findViewById(R.id.ad_video);
			this.videoPlayer.setCompletionCallback(this);
		}

	}

	/**
	 * Called when the ad player finishes. The loader is told content completed only when content,
	 * not an ad, was playing, then the VideoView takes over.
	 */
	@Override
	public void onComplete() {
		if (videoPlayer.isContentPlaying()) {
			this.adsLoader.contentComplete();
		}

		playClip();
	}

	/**
	 * Failures here are logged and swallowed, so the content view may stay visible if starting the
	 * ad throws.
	 */
	private void playAd() {
		try {

			adsManager.start();
			videoPlayer.setVisibility(View.VISIBLE);
			companionView.setVisibility(View.VISIBLE);
			vv.setVisibility(View.GONE);
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

	}

	/**
	 * Switches from the ad player to the VideoView. Stopping the ad is guarded because the player
	 * may be in any state.
	 */
	private void playClip() {
		this.adsLoader.contentComplete();

		try {
			videoPlayer.setVisibility(View.GONE);
			videoPlayer.stopAd();
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

		// Clears any companion ad so it does not remain over the content.
		companionView.removeAllViews();
		companionView.setVisibility(View.GONE);

		vv.setVisibility(View.VISIBLE);
		vv.setMediaController(new MediaController(this));

		// Replaces the listeners set in onCreate with equivalent ones, so play and pause keep
		// reporting positions from vv.
		vv.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

			@Override
			public void onPlay() {
				streamSense.notify(StreamSenseEventType.PLAY,
						vv.getCurrentPosition());

			}

			@Override
			public void onPause() {
				vv.getCurrentPosition();
				streamSense.notify(StreamSenseEventType.PAUSE,
						vv.getCurrentPosition());
			}
		});

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				streamSense.notify(StreamSenseEventType.END, vv.getDuration());
				finish();
			}
		});

		final HashMap<String, String> clips = new HashMap<String, String>();
		clips.put("ns_st_cn", "1");
		clips.put("ns_st_ci", noticia.getId());

		clips.put("ns_st_pn", "1");
		clips.put("ns_st_tp", "1");

		// Clip labels are sent only once the duration is known; for example, a 93000 ms clip is
		// labelled "93000.0".
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				vv.getDuration();
				clips.put("ns_st_cl", new Double(vv.getDuration()).toString());
				streamSense.setClip(clips);
			}
		});

		// Resumes from the saved videoTime, which is 0 on a normal first play.
		vv.seekTo(videoTime);
		vv.start();
		comScore.onUxActive();

	}

	/**
	 * Reads live positions when the views exist; otherwise the last stored values are written back
	 * unchanged.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		if (vv != null) {
			videoTime = vv.getCurrentPosition();
		}

		if (this.videoPlayer != null) {
			prerollTime = this.videoPlayer.getPosition();
		}
		outState.putInt("videoTime", videoTime);
		outState.putSerializable("prerollTime", prerollTime);

	}

	/**
	 * An END event is reported only if the content is playing at the moment back is pressed;
	 * otherwise the activity just closes.
	 */
	@Override
	public void onBackPressed() {
		if (vv != null && vv.isPlaying()) {
			vv.pause();
			streamSense.notify(StreamSenseEventType.END, vv.getCurrentPosition());
		}
		finish();

	}

	/**
	 * Releases the ads manager if one was loaded and marks comScore inactive; contentComplete is
	 * guarded because it may fail during teardown.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		this.videoPlayer = null;
		if (this.adsManager != null) {
			this.adsManager.destroy();
		}
		try {
			this.adsLoader.contentComplete();
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		comScore.onUxInactive();

	}

	/**
	 * Uses the same orientation-to-image mapping as showTelon but requests no ad. Offline there is
	 * no curtain to update.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// telon stays null when onCreate took the offline branch.
		if (telon == null) {
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			telon.setImageResource(R.drawable.televisa_deportes_portrait);
			telon.setScaleType(ImageView.ScaleType.CENTER_CROP);

		} else {
			telon.setImageResource(R.drawable.redireccion_completa);
			telon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

	}

}
