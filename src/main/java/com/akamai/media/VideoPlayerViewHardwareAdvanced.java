/*
 * Plays HLS streams on a SurfaceView through a native media player. A play request resets the
 * per-stream state and waits until the surface has a size. It then checks the license, creates the
 * native player and loads the master playlist on a background task, after which HlsClient hands
 * each downloaded segment back through processBuffer. processBuffer queues the segment in the
 * native player, starts playback on the first accepted buffer, completes pending seeks and feeds
 * bandwidth samples that can schedule a bitrate switch or a delayed seek on a timer. A handler
 * polls the position every 500 ms, and every state change goes through fireEvent, which updates
 * the analytics plugin, the progress bar and the listeners in that order.
 */
package com.akamai.media;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.akamai.android.analytics.EndReasonCodes;
import com.akamai.android.analytics.PluginCallBacks;
import com.akamai.media.hls.BandwidthManager;
import com.akamai.media.hls.HlsClient;
import com.akamai.media.hls.MemoryBufferProcessor;
import com.akamai.media.hls.PlayingSegmentInfo;
import com.akamai.media.hls.PositionResult;
import com.akamai.media.hls.SeekResult;
import com.akamai.media.hls.VariantItem;
import com.akamai.utils.LicenseManager;
import com.akamai.utils.LogManager;
import com.akamai.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the segment sink for HlsClient (MemoryBufferProcessor), the player API
 * (VideoPlayerView), the receiver of native stream property and buffering callbacks, and the
 * listener for feed loading; the state fields below are read and written from the UI thread, the
 * playlist loader task, timer threads and seek threads.
 */
public class VideoPlayerViewHardwareAdvanced extends SurfaceView implements
		SurfaceHolder.Callback, MemoryBufferProcessor, VideoPlayerView,
		NativeMediaPlayerHelper.onStreamPropertiesChange, AMPFeedLoader.AMPFeedLoaderListener {
	
	/**
	 * Set to null by onDetachedFromWindow and onDestroy, which is why most calls on it are guarded
	 * by a null check.
	 */
	private NativeMediaPlayerHelper mNativeMediaPlayer;

	/**
	 * Built with this view as its buffer processor, so every segment it downloads comes back
	 * through processBuffer.
	 */
	private HlsClient mHlsClient;

	/**
	 * setEventsListener only appends, so adding the same listener twice makes it receive every
	 * event twice.
	 */
	private ArrayList<IPlayerEventsListener> mListeners = new ArrayList<IPlayerEventsListener>();

	// Trick play states
	private boolean mPaused = false;

	private boolean mMediaPlayerCreated = false;

	/**
	 * Becomes true when the first buffer is accepted in the waiting state; it keeps the
	 * MSG_PROGRESS polling loop alive and is half of isPlaying.
	 */
	private boolean mMediaPlaybackStarted = false;

	/**
	 * Filled in by the resolver thread started in loadServerParameters; it stays empty until that
	 * lookup succeeds and keeps the old value if it fails.
	 */
	private String mServerIp = "";

	/**
	 * Replaced by the explicit port of the stream URL, or the protocol default, once
	 * loadServerParameters has run.
	 */
	private int mServerPort = 80;

	private final static String TAG = "VideoPlayerViewHardwareAdvanced"; 

	/**
	 * Surface size taken from surfaceChanged; playback can only start once both values are
	 * non-zero.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	private int mFullscreenMode = FULLSCREEN_MODE_KEEP_ASPECT_RATIO; //Default mode

	/**
	 * Decoded video size and frame rate, written by onVideoPropertiesChange and reset to 0 on each
	 * play request.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mVideoFrameRate = 0;

	private String mStreamUrl;
	/**
	 * Set when play is requested before the surface has a size, so that surfaceChanged posts
	 * mPlayTask later instead.
	 */
	private boolean mPendingPlay = false;
	/**
	 * Set on detach so that a play or resize task still queued on the handler does nothing.
	 */
	private boolean mQuit = false;
	private SurfaceHolder mVideoSurfaceHolder;
	
	private BandwidthManager mBandwidthManager;
	private VariantItem mAvailableBandwidths[];

	/**
	 * True while processBuffer is running; seek() checks it and stores the position in
	 * mDelayedSeekPos instead of seeking at once.
	 */
	private boolean mIsSegmentProcessing = false;
	/**
	 * Only read when the BitrateSelector is created, so setMaxBitrate also updates an existing
	 * selector directly.
	 */
	private int mMaxBitrate = 8000000; // 8Mb - maximum bitrate
	/**
	 * Starting algorithm passed to the BitrateSelector, set through setHLSStartingAlgorithm.
	 */
	private int mInitialBitrateSelection = 1;
	/**
	 * Counts enqueued buffers up to a cap of 10; it is reset by a seek and by each play request.
	 */
	private int mSamplesInCache = 0;

	/**
	 * Lifecycle of one stream: INITIALIZED, then MAIN_PLAY_LIST_OBTAINED after the master
	 * playlist, WAITING_FOR_START once HlsClient is started, PLAYING after the first accepted
	 * buffer, and STOPPED on stop or on a load failure.
	 */
	private enum ServerState {
		IS_INITIALIZED,
		IS_STOPPED,
		IS_MAIN_PLAY_LIST_OBTAINED,
		IS_WAITING_FOR_START,
		IS_PLAYING
	}

	/**
	 * processBuffer drops every buffer unless this is WAITING_FOR_START or PLAYING, and
	 * playInternalUrl stops the previous session unless it is INITIALIZED or STOPPED.
	 */
	private ServerState mServerState = ServerState.IS_INITIALIZED;
	/**
	 * Result of HlsClient.seekTo; it stays non-null until processBuffer takes the segment that
	 * completes the seek, and isSeeking reports exactly this.
	 */
	private SeekResult mLastSeekOperation = null;
	/**
	 * Integer.MIN_VALUE means no delayed seek is waiting; any other value is a position that the
	 * timer in processBuffer will seek to.
	 */
	private int mDelayedSeekPos = Integer.MIN_VALUE;
	private int mNetsessionMode;

	private BitrateSelector mBitrateSelector = null;

	/**
	 * Starts at -1 after a play request, so the first position poll on demand always differs from
	 * it and fires a position update.
	 */
	private int mLastReportedPosition;

	/**
	 * Last value returned by BandwidthManager.getEstimatedBandwidth, exposed through
	 * getLastMeasuredBandwidth.
	 */
	private int mLastReportedBandwidth;
	/**
	 * NO_SWITCH, then SWITCH_REQUESTED when processBuffer schedules a switch, then
	 * SWITCH_PROCESSED once the timer has asked the selector to switch, and back to NO_SWITCH when
	 * the next buffer is queued flagged as a format change.
	 */
	private  enum BitrateSwitchState {
		NO_SWITCH,
		SWITCH_REQUESTED,
		SWITCH_PROCESSED
	}

	private BitrateSwitchState mBitrateSwitchState = BitrateSwitchState.NO_SWITCH;
	/**
	 * Display size and density read once in initialize; isBitrateResolutionSupported compares
	 * video sizes against them.
	 */
	private int mMaxScreenWidth = 0;
	private int mMaxScreenHeight = 0;
	private int mScreenDensity= 0;
	private boolean mAudioMode = false;
	private int mLastHttpErrorCode;
	private int mLastErrorCode;
	private Context mContext = null;
	private AnalyticsPlugin mAnalyticsPlugin = null;
	private String mLicense = "";
	private LicenseManager mLicenseManager;
	private boolean mIsLicenseValid = false;

	/**
	 * The existing comment is on this line; a value of -1 is passed through to HlsClient.start
	 * unchanged.
	 */
	private int mStartPosition = -1; //in seconds. -1 means we start at the beginning
	/**
	 * Position inside the live window in seconds and its wall-clock time, both kept up to date by
	 * calculateLivePosition.
	 */
	private int mPositionInDVR = 0;
	private Date mPositionAsDate = null;
	/**
	 * Captured by the first live position poll after a play request; both are reset by
	 * playInternalUrl.
	 */
	private int mInitialLiveTime = -1;
	private Date mInitialLiveDate = null;
	private boolean mManualBitrateSwitching = false;
	private boolean mFinished = false;
	private boolean mWasPausedBeforeSeeking = false;
	/**
	 * Value -1 means no switch needs reporting; otherwise MSG_PROGRESS fires a SWITCH event once
	 * the native player reports a different bitrate.
	 */
	private long mBitrateBeforeSwitch = -1;
	/**
	 * True when a listener rejected LOAD_REQUESTED; resume() then starts the load instead of
	 * unpausing, and onPause and onResume skip their automatic stop and restart.
	 */
	private boolean mLoadWasInterruptedByPlugin = false;
	/**
	 * Base subtracted from the native clock in getTimePositionMS; 0 means it has not been captured
	 * yet for this stream.
	 */
	private long mSegmentTSoffset = 0;
	/**
	 * Lets the anonymous analytics callbacks reach the view's public getters.
	 */
	private VideoPlayerViewHardwareAdvanced mThis;
	/**
	 * When set, every discontinuity sent to the native player is also flagged as a format change.
	 */
	private boolean mForceFormatChange = false;
	/**
	 * When set, a finished seek keeps mIsSeekRequested true for MULTIPLE_SEEKS_PROTECTION_DELAY
	 * before further seeks are accepted.
	 */
	private boolean mHardwareSeekingProtection = false;
	/**
	 * Set by seek() and cleared when the seek completes, fails, or the player is paused or
	 * stopped; while set, further seek requests are ignored.
	 */
	private boolean mIsSeekRequested = false;
	private Hashtable<String, String> mAnalyticsDimensions = null;
	private String mAnalyticsConfigUrl = null;
	/**
	 * Set when stop(boolean) ends the analytics session, so the next play request creates a new
	 * plugin from mAnalyticsConfigUrl before starting a session.
	 */
	private boolean mAnalyticsForceResume = false;
	/**
	 * With auto resume on, onPause stops playback and remembers the position, and onResume replays
	 * the same URL from that position.
	 */
	private boolean mAutomaticResume = false;
	private boolean mNeedToRestorePlayingVideo = false;
	private int mLastPlayingPosition = -1;
	private View mProgressBar = null; //shown while buffering or seeking
	private Boolean mDebuggingActive = false;
	private String mDebugUrl;
	/**
	 * Serializes seek() calls so the check and set of mIsSeekRequested cannot interleave between
	 * two callers.
	 */
	private final Lock mLock = new ReentrantLock();
	/**
	 * Created with the looper of the thread that constructs the view; fireEvent posts the event
	 * type here, so progress bar visibility changes run on that thread even when events fire from
	 * loader or timer threads.
	 */
	private Handler mUIEventsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Buffering and loading show the bar; playback start, error and end of buffering hide
			// it; other event types leave it unchanged.
			switch (msg.what) {
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_START_PLAYING:
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_ERROR:
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_START_REBUFFERING:
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.VISIBLE);
				break;
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_END_REBUFFERING:
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_LOAD_REQUESTED:
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Both constructors share initialize, so a view inflated from XML gets the same native player,
	 * clients and display metrics as one built in code.
	 */
	public VideoPlayerViewHardwareAdvanced(Context context) {
		super(context);
		initialize(context);
	}

	public VideoPlayerViewHardwareAdvanced(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * Registers the surface callback before any surface exists, then sets up the native engine,
	 * license manager, bandwidth manager and HlsClient, and reads the display size and density
	 * used later for resolution checks.
	 */
	private void initialize(Context context) {
		mContext = context;
		mThis = this;
		mLastSeekOperation = null;
		mPaused = false;
		mMediaPlaybackStarted = false;
		mAudioMode = false;
		mWasPausedBeforeSeeking = false;
		mIsSeekRequested = false;

		mVideoSurfaceHolder = getHolder();
		// Without this registration surfaceChanged would never run, and a play request made before
		// layout would stay pending forever.
		mVideoSurfaceHolder.addCallback(this);
		mNativeMediaPlayer = new NativeMediaPlayerHelper();
		mNativeMediaPlayer.initEventCallbacks();
		// The native engine is initialized once per view; onDetachedFromWindow or onDestroy shut
		// it down and discard the helper.
		mNativeMediaPlayer.initNativeEngine();
		mNativeMediaPlayer.setOnStreamPropertiesChange(this);

		//Create instance of license manager
		mLicenseManager = new LicenseManager(context);
		mBandwidthManager = new BandwidthManager();

		mHlsClient = new HlsClient(this);

		// If the window manager or default display is unavailable, the screen fields stay 0, and
		// isBitrateResolutionSupported then treats every resolution as supported.
		WindowManager wndManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if (wndManager != null) {
			Display defaultDisplay = wndManager.getDefaultDisplay();
			if (defaultDisplay != null) {
				mMaxScreenWidth = defaultDisplay.getWidth();
				mMaxScreenHeight = defaultDisplay.getHeight();
				DisplayMetrics metrics = new DisplayMetrics();
				defaultDisplay.getMetrics(metrics);
				mScreenDensity= metrics.densityDpi;
			}
			LogManager.log(TAG, "Display dimensions " + mMaxScreenWidth  + "x" + mMaxScreenHeight );
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// VideoPlayerView methods
	// /////////////////////////////////////////////////////////////////////////
	@Override
	public void playUrl(String sInUrl) {
		// Start position -1 means playback starts from the beginning of the stream.
		playInternalUrl(sInUrl, false, -1);
	}

	@Override
	public void playUrl(String sInUrl, int position) {
		playInternalUrl(sInUrl, false, position);
	}

	@Override
	public void playAudioUrl(String sInUrl) {
		// Audio mode only skips attaching the surface in playInternal; downloading and decoding
		// follow the same path as video.
		playInternalUrl(sInUrl, true, -1);
	}

	@Override
	public void playAudioUrl(String sInUrl, int startPosition) {
		playInternalUrl(sInUrl, true, startPosition);
	}

	@Override
	public void playFeedFromUrl(String sInUrl) {
		// The feed is fetched asynchronously and the result arrives in feedLoaded.
		AMPFeedLoader feedLoader = new AMPFeedLoader(this);
		feedLoader.execute(sInUrl);
	}

	@Override
	public void feedLoaded(AMPFeed feed) {
		// A feed that failed to load is reported with error code 4, the same code setLastErrorCode
		// uses for a network error.
		if (feed == null) {
			mLastErrorCode = 4;
			fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_ERROR);
			return;
		}
		// A feed without a stream URL is ignored without raising an error.
		if (feed.getStreamUrl() != null)
			playUrl(feed.getStreamUrl());
	}

	@Override
	public void playFeedFromJson(String sJsonData) {
		AMPFeed feed = new AMPFeed();
		// Parses the JSON directly on the calling thread; as in feedLoaded, nothing is played when
		// no stream URL is found.
		feed.loadFeedFromString(sJsonData);

		if (feed.getStreamUrl() != null)
			playUrl(feed.getStreamUrl());
	}

	/**
	 * Resets all per-stream state, starts an analytics session and asks listeners for permission
	 * before starting the load; a listener returning false leaves the load pending until resume().
	 */
	public void playInternalUrl(String sInUrl, boolean bInOnlyAudio, int startPosition) {

		LogManager.log(TAG, "Android SDK 4.4.6. URL: " + sInUrl);
		// A session that is still loading or playing is torn down with stop(true), which releases
		// the native player without firing FINISHED.
		if (mServerState != ServerState.IS_INITIALIZED && mServerState != ServerState.IS_STOPPED) {
			LogManager.log(TAG, "playInternalUrl: Invalid service state: " + mServerState);
			stop(true);
		}
		mFinished = false;
		mPaused = false;
		mStreamUrl = sInUrl;
		mAudioMode = bInOnlyAudio;
		mLastHttpErrorCode = 0;
		mLastErrorCode = 0;
		mInitialLiveTime = -1;
		mInitialLiveDate = null;
		mMediaPlaybackStarted = false;
		mSamplesInCache = 0;
		mVideoWidth = 0;
		mVideoHeight = 0;
		mVideoFrameRate = 0;
		mLastReportedPosition = -1;
		mLastReportedBandwidth = 0;
		mSegmentTSoffset = 0;
		mWasPausedBeforeSeeking = false;
		// Clears any seek left over from the previous stream so the new stream's first buffers are
		// not held back.
		mDelayedSeekPos = Integer.MIN_VALUE;
		mStartPosition = startPosition;
		// A stop has closed the previous analytics session, so the plugin is rebuilt from the
		// stored config URL before the new session is started.
		if (mAnalyticsPlugin != null) {
			if (mAnalyticsForceResume) {
				setMediaAnalyticsConfigUrl(mAnalyticsConfigUrl);
			}
			mAnalyticsPlugin.handleSessionInit(mMediaAnalyticsCallbacks, false);
		}

		// LOAD_REQUESTED goes to every listener until one returns false; that listener vetoes the
		// load and the flag records it for resume() and for the background handling in onPause and
		// onResume.
		mLoadWasInterruptedByPlugin = !fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_LOAD_REQUESTED);
		if (!mLoadWasInterruptedByPlugin) 
			requestPlaybackStart();

	}

	/**
	 * Resets bandwidth history, resolves the server address in the background, then either
	 * schedules playInternal or leaves it pending for surfaceChanged.
	 */
	private void requestPlaybackStart() {
		//reset bandwidth manager
		mBandwidthManager.reset();

		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_LOADING);

		loadServerParameters();

		// Synchronized with surfaceChanged, so either this block sees a non-zero size and posts
		// the task, or surfaceChanged later sees mPendingPlay and posts it; for example a play
		// before layout sets the flag, and a later 1280x720 surfaceChanged posts the task 200 ms
		// later.
		synchronized (this) {
			if (mWidth != 0 && mHeight != 0) {
				mPendingPlay = false;
				mPlayHandler.postDelayed(mPlayTask, 50);
			} else {
				mPendingPlay = true;
			}
		}
	}

	private void playInternal(int iWidth, int iHeight, String sInUrl) {
		LogManager.log(TAG, "playInternal");
		// The license is checked again on each start; on failure event type 3 is fired and the
		// native player is never created for this request.
		mIsLicenseValid = mLicenseManager.checkLicense(mLicense);
		if (mIsLicenseValid == false) {
			LogManager.error("AkamaiPlayer", "There was an error while checking the license");
			fireEvent(3);
			return;
		}

		//if it's not audioOnly, we'll connect the surface
		if (!mAudioMode) {
			// Attaching the surface here covers a surface that already exists; surfaceCreated
			// covers one that appears later.
			Surface s = mVideoSurfaceHolder.getSurface();
			if (s != null)
				mNativeMediaPlayer.setSurface(s );
		}
		
		// Create the native media player
		mMediaPlayerCreated = mNativeMediaPlayer.createStreamingMediaPlayer();
		if (mMediaPlayerCreated == false)
			LogManager.error(TAG, "Error while creating the native media player");
		
		//Load the main playlist in a thread
		new MainPlaylistLoader(this).execute(sInUrl);
	}

	//This method is called from a thread
	private void loadMainPlaylist (String url) {
		// Runs on the loader's background thread and walks the state from INITIALIZED through
		// MAIN_PLAY_LIST_OBTAINED to WAITING_FOR_START, or to STOPPED on failure.
		LogManager.log(TAG, "Loading the master playlist");
		// Parse the main playlist
		mAvailableBandwidths = mHlsClient.loadMainPlaylist(url);
		if (mAvailableBandwidths != null) {
			for (VariantItem bt : mAvailableBandwidths) {
				LogManager.log(TAG, "Bitrate: " + bt.getBitrate());
			}
		}
		
		// A null or empty variant list ends the load; the error is suppressed when stop() has
		// already set mFinished, so stopping during a load is not reported as a failure.
		if (mAvailableBandwidths == null || mAvailableBandwidths.length == 0) {
			LogManager.error(TAG, "There was an error while trying to load the master playlists or the playlist was empty");
			if (!mFinished) {
				mServerState = ServerState.IS_STOPPED;
				fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_ERROR);
			}
			return;
		}

		mServerState = ServerState.IS_MAIN_PLAY_LIST_OBTAINED;

		// Create the bitrate selector
		mBitrateSelector = new BitrateSelector(mHlsClient, mAvailableBandwidths,mMaxBitrate, mInitialBitrateSelection);
		mBitrateSelector.setManualBitrateSwitching(mManualBitrateSwitching);

		// Select the starting bitrate and start the stream
		int startingBitrate = mBitrateSelector.getStartingBitrate();
		// A negative starting index means no variant could be chosen, handled like an empty
		// playlist.
		if (startingBitrate < 0) {
			LogManager.error(TAG, "There was an error while trying to set the starting bitrate");
			if (!mFinished) {
				mServerState = ServerState.IS_STOPPED;
				fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_ERROR);
			}
			return;
		}
		LogManager.log(TAG, "Starting playing bitrate: " + startingBitrate);
		// The state must be WAITING_FOR_START before HlsClient starts, otherwise processBuffer
		// would drop the first segments it delivers.
		mServerState = ServerState.IS_WAITING_FOR_START;
		mHlsClient.start(startingBitrate, -1, -1, mStartPosition, true);
	}

	private void loadServerParameters () {
		// Resolving the host can block, so it runs on its own thread; errors are printed and the
		// IP and port keep their previous values.
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(mStreamUrl);
					String host = url.getHost();
					InetAddress address = InetAddress.getByName(host);
					mServerIp = address.getHostAddress();
					// URL.getPort() returns -1 when the URL has no explicit port; the protocol's
					// default port is used then.
					mServerPort = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();	
				}
			}
		}.start();

	}

	/**
	 * Pausing drops any delayed or in-flight seek state, so a seek already running completes
	 * without matching its segment against the seek result.
	 */
	@Override
	public void pause() {
		mPaused = true;
		if (mNativeMediaPlayer != null)
			mNativeMediaPlayer.setPlayingPauseState(false);
		mDelayedSeekPos = Integer.MIN_VALUE;
		mLastSeekOperation = null;
		mIsSeekRequested = false;
		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_PAUSE_REQUESTED);
		//handle Analytics plugin
		if (mAnalyticsPlugin != null)
			mAnalyticsPlugin.handlePause();
	}

	@Override
	public boolean isPlaybackProcessInterrupted() {
		return mLoadWasInterruptedByPlugin;
	}

	/**
	 * Has two roles: after a listener vetoed LOAD_REQUESTED it starts the postponed load,
	 * otherwise it unpauses the native player and fires RESUME_REQUESTED.
	 */
	@Override
	public void resume() {
		if (mLoadWasInterruptedByPlugin) {
			LogManager.log(TAG, "Calling resume after plugin paused load request. Intializing playback...");
			mLoadWasInterruptedByPlugin = false;
			requestPlaybackStart();
		}
		else {
			mPaused = false;
			if (mNativeMediaPlayer != null)
				mNativeMediaPlayer.setPlayingPauseState(true);
			fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_RESUME_REQUESTED);
			//resume analytics
			if (mAnalyticsPlugin != null)
				mAnalyticsPlugin.handleResume(false);
		}
	}

	/**
	 * Acts only when the state is not already STOPPED, so FINISHED fires once per session; a
	 * session that already failed to load is STOPPED, and this call then does nothing.
	 */
	@Override
	public void stop() {
		if (mServerState != ServerState.IS_STOPPED) {
			// Set first so that failures raised while tearing down, such as a playlist load still
			// in progress, do not fire ERROR events.
			mFinished = true; //stop overrides connection error messages
			mServerState = ServerState.IS_STOPPED;
			stop(true);
			mDelayedSeekPos = Integer.MIN_VALUE;
			mLastSeekOperation = null;
			mIsSeekRequested = false;
			mServerState = ServerState.IS_STOPPED;

			// The debug report is posted on its own thread after teardown.
			if (mDebuggingActive)
				postDebugData();

			fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_FINISHED);
		}
	}

	/**
	 * Pauses the native player, stops HlsClient and, when freeResources is true, releases the
	 * native player; it also closes the analytics session and marks it for recreation on the next
	 * play.
	 */
	private void stop(boolean freeResources) {
		LogManager.log(TAG, "Stopping player (" + freeResources + ")");
		mNativeMediaPlayer.setPlayingPauseState(false);
		mHlsClient.stop(freeResources);
		if (freeResources && mNativeMediaPlayer != null) {
			mNativeMediaPlayer.releasePlayer();
		}

		mMediaPlaybackStarted = false;
		if (mAnalyticsPlugin != null) {
			mAnalyticsPlugin.handlePlayEnd(EndReasonCodes.Application_Close.toString());
			mAnalyticsForceResume = true;
		}
	}

	/**
	 * Records the new surface size and, if a play request was waiting for a size, schedules it 200
	 * ms later under the same lock as requestPlaybackStart.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogManager.log(TAG, "surfaceChanged format=" + format + ", width="
				+ width + ", height=" + height);
		synchronized (this) {
			if (mWidth != width || mHeight != height) {
				mWidth = width;
				mHeight = height;
			}
			if (mPendingPlay) {
				mPendingPlay = false;
				mPlayHandler.postDelayed(mPlayTask, 200);
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Both this and playInternal hand the surface to the native player, so it is attached
		// whichever comes first.
		if (mNativeMediaPlayer != null) {
			mNativeMediaPlayer.setSurface(holder.getSurface());
		}
		else {
			LogManager.log(TAG, "Surface could not be set. Native Media player not created");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed");
	}

	// //////
	// MemoryBufferProcessor Methods
	// /////////////////////////////////////////////////////////////////
	@Override
	public boolean processBuffer(String url, byte[] buffer, int bitrate,
			boolean lastSegment, boolean forceDiscontinuity) {
			
		// Called by HlsClient for each downloaded segment; it returns false when the player is
		// gone, the state does not accept data, or a bitrate switch has been scheduled without a
		// pending seek, true for a segment skipped during a seek, and otherwise the native enqueue
		// result.
		if (mNativeMediaPlayer == null) {
			LogManager.log(TAG, "Process Buffer returning. mNativeMediaPlayer is null");
			return false;
		}
		if ((mServerState != ServerState.IS_PLAYING && mServerState != ServerState.IS_WAITING_FOR_START)) {
			LogManager.log(TAG, "Process Buffer returning. State: " + mServerState);
			return false;
		}
		
		boolean res = true;
		boolean discontinuity = false;
		boolean formatChange = false;
		boolean isSeeking = false;
		int seekOffset = 0;

		// For on-demand streams, one segment whose URL differs from the seek target is dropped;
		// for example a seek aimed at segment 12 that first receives segment 11 skips it and sets
		// ignoredSegments to 1, and the next buffer is accepted whatever its URL. Live streams
		// accept the first buffer.
		if (mLastSeekOperation != null) {
			// Is it the new segment?
			if (!isLive() && !mLastSeekOperation.SegmentUrl.equalsIgnoreCase(url) && mLastSeekOperation.ignoredSegments == 0) {
				mLastSeekOperation.ignoredSegments++;
				Log.d(TAG, "Ignoring " + url);
				Log.d(TAG, "Expecting " + mLastSeekOperation.SegmentUrl);
				return true; // Ignore this segment
			}
			
			if (!mPaused)
				mNativeMediaPlayer.setPlayingPauseState(true); //We need to enable the player in order to let it be able to complete the seek
			isSeeking = true;
			seekOffset = mLastSeekOperation.Offset;
			// Clearing the seek result here is what makes isSeeking return false and lets seek()
			// accept the next request once mIsSeekRequested is cleared.
			mLastSeekOperation = null;
		}

		setIsSegmentProcessing(true);
		//Check if we did a bitrate switch previously
		if (getBitrateSwitchState() == BitrateSwitchState.SWITCH_PROCESSED) {
			formatChange = true;
			setBitrateSwitchState(BitrateSwitchState.NO_SWITCH);
		}

		//If we did a seek we need to make sure to indicate a discontinuity
		if (isSeeking && !formatChange)
			discontinuity = true;

		if (forceDiscontinuity)
			discontinuity = true;

		// For example a seek buffer with no prior switch gets discontinuity true, and with
		// mForceFormatChange set it is also flagged as a format change.
		if (discontinuity && mForceFormatChange)
			formatChange = true;

		// Send the buffer to the native media player
		res = mNativeMediaPlayer.enqueueBuffer(url, buffer, discontinuity, formatChange, bitrate, lastSegment);
		// The counter saturates at 10, so it counts queued buffers only up to that bound.
		if (mSamplesInCache < 10)
			mSamplesInCache++;

		//handle seek end
		if (isSeeking ) {
			fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_END_REBUFFERING);
			// Without protection the seek is finished at once; with it, the success event and the
			// release of mIsSeekRequested wait MULTIPLE_SEEKS_PROTECTION_DELAY on a separate
			// thread, so seek() ignores requests for about 3 seconds.
			if (!mHardwareSeekingProtection) {
				fireExtendedEvent(IPlayerEventsListener.PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED, seekOffset, 0); //in seconds
				mIsSeekRequested = false;
			}
			else {
				final int aux = seekOffset;
				new Thread(new Runnable() {
				    @Override
				    public void run() {
				        try {
				            Thread.sleep(MULTIPLE_SEEKS_PROTECTION_DELAY);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }
						mIsSeekRequested = false;
				        fireExtendedEvent(IPlayerEventsListener.PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED, aux, 0); //in seconds
				    }
				}).start();
			}
			
			// seek() resumed a paused player to run the seek, so the pause is applied again once
			// the seek segment has been queued.
			if (mWasPausedBeforeSeeking) {
				mWasPausedBeforeSeeking = false;
				pause();
			}
		}

		// Only the first buffer the native player accepts in the waiting state starts playback; if
		// enqueueBuffer returns false the state stays waiting and the next buffer tries again.
		if (res && mServerState == ServerState.IS_WAITING_FOR_START) {
			LogManager.log(TAG, "Starting playback");
			mNativeMediaPlayer.setPlayingPauseState(true);
			mServerState = ServerState.IS_PLAYING;
			mMediaPlaybackStarted = true;
			fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_START_PLAYING);
			
			// Starts the polling loop on mPlayHandler, which then reschedules itself while
			// playback is marked as started.
			Message msg = mPlayHandler.obtainMessage(MSG_PROGRESS);
			mPlayHandler.sendMessage(msg);
		}

		// HlsClient's reading is multiplied by 1000 before smoothing; for example a reading of
		// 1500 becomes 1,500,000.
		int currentBandwidth = mHlsClient.getClientBandwidth();
		currentBandwidth *= 1000;
		Log.d(TAG, "processBuffer: Current bandwidth: " + currentBandwidth);

		//notify bandwidth manager that a new measurement is available
		mBandwidthManager.addMeasurement(currentBandwidth);
		mLastReportedBandwidth = mBandwidthManager.getEstimatedBandwidth();
		// The recommended index is computed from the smoothed estimate, while the selector below
		// decides on the raw sample of this segment.
		int recommendedBitrateIndex = calculateBestBitrate(mLastReportedBandwidth);
		fireExtendedEvent(IPlayerEventsListener.PLAYER_EXTENDED_EVENT_BANDWIDTH_MEASURE, mLastReportedBandwidth, recommendedBitrateIndex);
		
		
		boolean isBitrateSwitchNeeded = mBitrateSelector.isBitrateSwitchNeeded(url,
				currentBandwidth);
		LogManager.log(TAG, "Bitrate switch needed: " + isBitrateSwitchNeeded);
		
		// With no switch needed and no delayed seek, the method is done; otherwise the work is
		// deferred to a timer 200 ms later.
		if (!isBitrateSwitchNeeded && mDelayedSeekPos == Integer.MIN_VALUE) {
			setIsSegmentProcessing(false);
		} else {
			final String segmentUrl = url;
			final Timer timer = new Timer();
			// The timer gives priority to a seek: if seek() stored a delayed position it cancels
			// the pending switch and seeks, otherwise it marks the switch processed and asks the
			// selector to switch starting from this segment.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (mDelayedSeekPos != Integer.MIN_VALUE) {
						LogManager.log(TAG, "Cancelling bitrate switching and doing a seek");
						mBitrateSelector.cancelBitrateSwitch();
						setBitrateSwitchState(BitrateSwitchState.NO_SWITCH);
						seekInternal(mDelayedSeekPos);
					} else {
						setBitrateSwitchState(BitrateSwitchState.SWITCH_PROCESSED);
						mBitrateSelector.doSwitchBitrate(segmentUrl);
					}
					// The timer runs this one task only, so its thread ends here.
					timer.cancel();
				}
				
			}, 200);

			// Recording the bitrate before the switch lets MSG_PROGRESS fire SWITCH once the
			// native player reports a different bitrate.
			mBitrateBeforeSwitch = getCurrentBitrate();
			setBitrateSwitchState(BitrateSwitchState.SWITCH_REQUESTED);
			setIsSegmentProcessing(false);
			LogManager.log(TAG, "Process Buffer returning. Bitrate: " + isBitrateSwitchNeeded);
			// Returns true when only a delayed seek triggered the timer, false when a bitrate
			// switch is going ahead; for example a needed switch with mDelayedSeekPos at MIN_VALUE
			// yields false.
			res = (!isBitrateSwitchNeeded || mDelayedSeekPos != Integer.MIN_VALUE) ? true : false;
		}
		
		return res;

	}

	@Override
	public int getBuffersInQueue() {
		// Reports 0 when the native player has been discarded.
		return mNativeMediaPlayer != null ? mNativeMediaPlayer.getBufferInQueue() : 0;
	}

	@Override
	public boolean forceBufferProcessing() {
		return false;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Event Helper Methods
	// /////////////////////////////////////////////////////////////////////

	@Override
	public int getNetsessionMode() {
		return mNetsessionMode;
	}

	@Override
	public void setEventsListener(IPlayerEventsListener player) {
		// Listeners are kept in the order added, and fireEvent calls them in that order.
		mListeners.add(player);
	}

	/**
	 * Updates the analytics plugin first, then queues the progress bar change, then calls
	 * listeners; the result is true only if every listener that was called returned true.
	 */
	private boolean fireEvent(int iEventType) {

		//process analytics events
		if (mAnalyticsPlugin != null ) {
			switch(iEventType) {
			
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_FINISHED:
				mAnalyticsPlugin.handlePlayEnd(EndReasonCodes.Play_End_Detected.toString());
				break;

			case IPlayerEventsListener.PLAYER_EVENT_TYPE_START_PLAYING:
				// Custom and default dimensions are pushed to the plugin at every playback start,
				// just before handlePlay.
				if (mAnalyticsDimensions != null) {
					Iterator<Map.Entry<String, String>> iter = mAnalyticsDimensions.entrySet().iterator();
					
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						mAnalyticsPlugin.setData(entry.getKey().toString(), entry.getValue().toString());
					}
				} 
				//Set delivery type
				mAnalyticsPlugin.setData("deliveryType", isLive() ? "O" : "L");
				// Play. Send events to Plugin
				mAnalyticsPlugin.handlePlay();
				break;

			case IPlayerEventsListener.PLAYER_EVENT_TYPE_ERROR:
				// The error string carries both the SDK code and the HTTP code stored before the
				// event fired.
				mAnalyticsPlugin.handleError("SDK:" + String.valueOf(mLastErrorCode)+ " HTTP:" + String.valueOf(mLastHttpErrorCode));
				break;
				
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_SWITCH:
				mAnalyticsPlugin.handleSwitchedTo((int)getCurrentBitrate());
				break;
				
			case IPlayerEventsListener.PLAYER_EVENT_TYPE_START_REBUFFERING:
				mAnalyticsPlugin.handleBufferStart();
				break;

			case IPlayerEventsListener.PLAYER_EVENT_TYPE_END_REBUFFERING:
				mAnalyticsPlugin.handleBufferEnd();
				break; 

			case IPlayerEventsListener.PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE:
				mAnalyticsPlugin.handleFullScreen(isFullScreen());
				break;
			default:
				break;

			}
		}

		// The event type is used as the message code, which mUIEventsHandler matches against the
		// same constants.
		if (mProgressBar != null) {
			mUIEventsHandler.sendEmptyMessage(iEventType);
		}
		
		boolean bRes = true;
		// The && short-circuits, so once one listener returns false the remaining listeners are
		// not called for this event.
		for (int i = 0; i < mListeners.size(); i++)
			bRes = bRes && mListeners.get(i).onPlayerEvent(iEventType);

		return bRes;
	}

	/**
	 * Same listener handling as fireEvent; a seek success also reports the seek end to analytics,
	 * converting seconds to milliseconds, so an offset of 42 s is sent as 42000.
	 */
	private boolean fireExtendedEvent(int iEventType, int arg1, int arg2) {
		Log.d("Android SDK", "Fire extended event: " + iEventType);
		if (iEventType == IPlayerEventsListener.PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED && mAnalyticsPlugin != null) 
			mAnalyticsPlugin.handleSeekEnd(arg1*1000.0f); //in miliseconds
		
		boolean bRes = true;
		for (int i = 0; i < mListeners.size(); i++)
			bRes = bRes && mListeners.get(i).onPlayerExtendedEvent(iEventType, arg1, arg2);

		return bRes;
	}

	/**
	 * Looks up and invokes the surface's release method reflectively; any reflection failure is
	 * printed and otherwise ignored.
	 */
	private void releaseSurface() {
		if (mVideoSurfaceHolder != null) {
			Surface s = mVideoSurfaceHolder.getSurface();
			if (s != null) {
				try {
					// Surface.release is invoked through reflection
					Method method = s.getClass().getDeclaredMethod("release");
					method.invoke(s);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// TASK
	// ////////////////////////////////////////////////////////////////////////

	private Runnable mPlayTask = new Runnable() {
		// Posted by requestPlaybackStart or surfaceChanged; the mQuit check stops a start from
		// running after the view was detached.
		public void run() {
			if (!mQuit) {
				LogManager.log(TAG, "Playing!!!");
				playInternal(mWidth, mHeight, mStreamUrl);
			}
		}
	};
	
	/**
	 * Posted from onVideoPropertiesChange so the holder is resized on the handler's thread rather
	 * than in the native callback.
	 */
	private Runnable mVideoSize = new Runnable() {
		public void run() {
			if (!mQuit) {
				LogManager.log(TAG, "setting Video size!!!");
				LogManager.log(TAG, "Setting size of the video surface");
				mVideoSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			}
		}
	};

	private static final int MSG_PROGRESS = 1;
	/**
	 * Delay in milliseconds used by the hardware seeking protection in processBuffer.
	 */
	private static final int MULTIPLE_SEEKS_PROTECTION_DELAY = 3000; //3 seconds

	/**
	 * Handles MSG_PROGRESS: while playback is marked as started it updates the live or on-demand
	 * position and reposts itself every 500 ms, so stop or end of playback ends the loop at the
	 * next tick.
	 */
	private Handler mPlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				if (mMediaPlaybackStarted == true) {
					// update the progress
					if (isLive()) {
						calculateLivePosition();
					} else {
						// On-demand positions fire an update only when the whole-second value
						// changes, so ten polls over the same second fire once.
						if (mLastReportedPosition != getTimePosition()) {
							mLastReportedPosition = getTimePosition();
							fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_POSITION_UPDATE);
						}
					}

					sendMessageDelayed(obtainMessage(MSG_PROGRESS), 500);
				}

				// Runs on every MSG_PROGRESS message, so a switch scheduled by processBuffer is
				// reported on the first poll after the native bitrate changes.
				if (mBitrateBeforeSwitch != -1 && mBitrateBeforeSwitch != getCurrentBitrate()) {
					mBitrateBeforeSwitch = -1;
					fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_SWITCH);
				}
				break;
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		LogManager.log(TAG, "View Detached");
		// mQuit is set before stopping so any queued play or resize task does nothing, then the
		// native engine is shut down and the helper dropped.
		mQuit = true;
		stop();
		if (mNativeMediaPlayer != null) {
			mNativeMediaPlayer.shutdownNativeMediaEngine();
			mNativeMediaPlayer.close();
			mNativeMediaPlayer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Runs on a worker thread from seek() or on the timer thread for a delayed seek; it flushes
	 * the native queue, asks HlsClient for the seek target and clears the delayed position.
	 */
	private void seekInternal(int iInNewPos) {
		// Clear all the buffers
		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_START_REBUFFERING);
		if (mNativeMediaPlayer != null) {
			mNativeMediaPlayer.clearBuffer();
		}
		mSamplesInCache = 0;

		// Do the seeking
		mLastSeekOperation = mHlsClient.seekTo(iInNewPos);
		if (mLastSeekOperation != null)
			LogManager.log(TAG, "Seek result. Offset: " + mLastSeekOperation.Offset + ". Url: " + mLastSeekOperation.SegmentUrl);
		else {
			LogManager.log(TAG, "Seek operating not valid");
			// No result will reach processBuffer, so seek() must accept the next request.
			mIsSeekRequested = false;
		}

		mDelayedSeekPos = Integer.MIN_VALUE;
	}

	@Override
	public void seek(int iInNewPos, int iInRelPos) {
		// Accepts one seek at a time: it ignores requests while one is in flight, delays requests
		// made during a switch or while a segment is processed, and otherwise starts seekInternal
		// on a new thread.
		LogManager.log(TAG, "Seek operation received: " + iInNewPos);
		try {
			mLock.lock();
			if (mIsSeekRequested || mLastSeekOperation != null) {
				LogManager.log(TAG, "Seek operation ignored: processing a previous seek");
				return;
			}
			mIsSeekRequested = true;

			// A delayed seek is carried out by the timer scheduled in processBuffer;
			// mIsSeekRequested stays true meanwhile, so further requests are ignored.
			if (getBitrateSwitchState() == BitrateSwitchState.SWITCH_PROCESSED || isSegmentProcessing()) {
				LogManager.log(TAG, "Delaying the seek: " + iInNewPos);
				mDelayedSeekPos = iInNewPos;
				return;
			} 

			// A paused player is resumed so the native player can finish the seek; processBuffer
			// pauses it again when the seek segment arrives.
			if (isPaused()) {
				mWasPausedBeforeSeeking = true;
				resume();
			}
			LogManager.log(TAG, "Doing the seek: " + iInNewPos);
			Thread t = new Thread(new Runnable() {
				int p = iInNewPos;

				@Override
				public void run() {
					seekInternal(p);
				}
			});
			t.start();
			// Analytics gets the target in milliseconds, for example 30 s becomes 30000.
			if (mAnalyticsPlugin != null)
				mAnalyticsPlugin.handleSeekStart(iInNewPos*1000.0f); //in miliseconds;
		}
		finally {
			mLock.unlock();
		}
	}

	@Override
	public void seekToLive() {
		// Seeking to the DVR length targets the live edge of the window; on-demand streams ignore
		// the call.
		if (isLive()) {
			seek((int)getDVRLength(), 0);
		}
	}

	@Override
	public void switchBitrateUp() {
		if (mBitrateSelector != null) {
			mBitrateSelector.switchBitrateUp();
		}
	}

	@Override
	public void switchBitrateDown() {
		if (mBitrateSelector != null) {
			mBitrateSelector.switchBitrateDown();
		}
	}

	@Override
	public void setMaxBitrate(int iMaxBitrate) {
		if (mBitrateSelector != null) {
			mBitrateSelector.setMaxBitrate(iMaxBitrate);
		}
		mMaxBitrate = iMaxBitrate;
	}

	@Override
	public void setBitrateToPlay(int bitrateIndex) {
		for (VariantItem bt : mAvailableBandwidths) {
			Log.d(TAG, "Bitrate:" + bt);
		}
		mBitrateSelector.setBitrateToPlay(bitrateIndex);
	}

	@Override
	public void setStartingBitrateIndex(int iIndex) {
	}

	@Override
	public int getBitratesCount() {
		return mAvailableBandwidths != null ? mAvailableBandwidths.length : 0;
	}

	@Override
	public int getBitrateByIndex(int index) {
		// The index is not range-checked, and 0 is returned before a playlist is loaded.
		return mAvailableBandwidths != null ? mAvailableBandwidths[index].getBitrate() : 0;
	}
	
	@Override
	public int getIndexByBitrate(int bitrate) {
		// Returns the last index whose variant bitrate does not exceed the argument, or 0 when
		// none does; for example with 400k, 800k and 1500k variants, 1,000,000 gives index 1.
		int res = 0;
		
		if (mAvailableBandwidths != null) {
			for (int i = 0; i < mAvailableBandwidths.length; i++) {
				if (bitrate >= mAvailableBandwidths[i].getBitrate())
					res = i;
			}
		}
		
		return res;
	}

	@Override
	public boolean isPlaying() {
		// Playing means playback has started and is not paused.
		return mMediaPlaybackStarted && !mPaused;
	}

	@Override
	public boolean isPaused() {
		return mPaused;
	}
	
	@Override
	public boolean isError() {
		return false;
	}
	
	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public boolean isSeeking() {
		return mLastSeekOperation != null;
	}

	@Override
	public boolean isAudioOnly() {
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return mFullscreenMode != FULLSCREEN_MODE_NONE;
	}

	@Override
	public boolean isLive() {
		return mHlsClient.isLive();
	}

	@Override
	public int getTimePosition() {
		// The cast applies before the division, so the millisecond value is truncated to seconds;
		// the -1 returned when not playing becomes 0.
		return (int)getTimePositionMS() / 1000;
	}

	@Override
	public Date getTimePositionAsDate() {
		return mPositionAsDate;
	}

	@Override
	public int getPositionInDVR() {
		return mPositionInDVR;
	}

	@Override
	public long getDVRLength() {

		return mHlsClient.getDVRLength();
	}

	@Override
	public void setAdjustTimestamps(boolean adjust) {

	}

	@Override
	public void setDisableDynamicAudioFeature(boolean disable) {

	}

	@Override
	public void setDropWrongTimestampPacketsMode(int mode) {
	}

	@Override
	public void setAutoResume(boolean enable) {
		mAutomaticResume = enable;
	}

	@Override
	public void setProgressBarControl(View progressBar) {
		mProgressBar = progressBar;
		// The bar starts hidden and is then shown and hidden only through fireEvent events.
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Use this method to indicate the control how to automatically resume when
	 * your app restores from background
	 */
	@Override
	public void onResume() {
		// Restarts only what onPause stopped with auto resume on, using the remembered position
		// when one was taken.
		if (mAutomaticResume && mNeedToRestorePlayingVideo && !mLoadWasInterruptedByPlugin) {
			if (mLastPlayingPosition != -1) {
				playUrl(getStreamUrl(), mLastPlayingPosition);
			} else {
				playUrl(getStreamUrl());
			}
		}

		//handle Analytics plugin event
		if (mAnalyticsPlugin != null)
			mAnalyticsPlugin.handleExitBackground();
	}

	/**
	 * Use this method to indicate the control how to react when your app goes
	 * to background
	 */
	@Override
	public void onPause() {
		// With auto resume on, the position is remembered and playback is stopped, which fires
		// FINISHED to listeners.
		if (mAutomaticResume && !mLoadWasInterruptedByPlugin) {
			mNeedToRestorePlayingVideo = true;
			mLastPlayingPosition = getTimePosition();
			stop();
		}

		//handle Analytics plugin event
		if (mAnalyticsPlugin != null)
			mAnalyticsPlugin.handleEnterBackground();
	}

	/**
	 * Make sure you call this method when your app goes to destroyed state, so
	 * the control can free its internal resources. You should call this method
	 * in the onDestroy method of your Activity<br>
	 */
	@Override
	public void onDestroy() {
		// Stops playback, shuts down and discards the native engine, then releases the surface;
		// after this the view cannot play again.
		stop();
		if (mNativeMediaPlayer != null) {
			mNativeMediaPlayer.shutdownNativeMediaEngine();
			mNativeMediaPlayer.close();
			mNativeMediaPlayer = null;
		}
		releaseSurface();
	}

	@Override
	public String getStreamsInfo() {
		String res = "";

		if (mAvailableBandwidths != null) {
			for (int i = 0; i < mAvailableBandwidths.length; i++) {
				// Produces one "Bandwidth: N Kbps; " entry per variant, or an empty string before
				// a playlist is loaded.
				res += "Bandwidth: " + mAvailableBandwidths[i].getBitrate() + " Kbps; ";
			}
		}
		return res;
	}

	@Override
	public int getVideoWidth() {
		return mVideoWidth;
	}

	@Override
	public int getVideoHeight() {
		return mVideoHeight;
	}

	@Override
	public int getDuration() {
		// Live streams report a duration of 0.
		return (isLive() ? 0 : mHlsClient.getDuration()); 
	}

	@Override
	public long getCurrentBitrate() {
		return mNativeMediaPlayer != null ? mNativeMediaPlayer.getBitrateOfLastSegmentPushed() : 0;
	}

	@Override
	public void setFullScreenMode(int mode) {
		Log.i(TAG, "Calling setFullScreen: " + mode);
		mFullscreenMode = mode;
		if (mode == FULLSCREEN_MODE_NONE) {
			android.view.ViewGroup.LayoutParams layout = this.getLayoutParams();
			layout.width = this.mVideoWidth;
			layout.height = this.mVideoHeight;
			this.setLayoutParams(layout);
		}
		else { //Always fullscreen
			android.view.ViewGroup.LayoutParams layout = this.getLayoutParams();
			layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
			this.setLayoutParams(layout);
		}

		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE);
	}

	@Override
	public void setFullScreen(boolean fullscreen) {
		if (fullscreen) 
			setFullScreenMode(FULLSCREEN_MODE_TOTAL);
		else 
			setFullScreenMode(FULLSCREEN_MODE_NONE);
	}

	@Override
	public int getFullScreenMode() {
		return mFullscreenMode;
	}

	@Override
	public int getBufferingPercentage() {
		return 0;
	}

	@Override
	public void setRebufferingMode(int iInMode) {

	}

	@Override
	public void setRebufferingSize(int iInRebufferSize) {

	}

	@Override
	public int getBitratesSwitchesUp() {
		return 0;
	}

	@Override
	public int getBitratesSwitchesDown() {
		return 0;
	}

	@Override
	public int getRebuffers() {
		return 0;
	}

	@Override
	public double getRebufferingTime() {
		return 0;
	}

	@Override
	public long getFPS() {
		return 0;
	}

	@Override
	public long getAvgFPS() {
		return 0;
	}

	@Override
	public double getEncodedFPS() {
		return mVideoFrameRate;
	}

	@Override
	public String getProtocol() {
		return "HLS";
	}

	@Override
	public String getServerIp() {
		return mServerIp;
	}

	@Override
	public int getServerPort() {
		return mServerPort;
	}

	@Override
	public int getLastHttpErrorCode() {
		return mLastHttpErrorCode;
	}

	@Override
	public void setDropFrames(boolean value) {

	}

	@Override
	public void setVideoQuality(int iInQuality) {
	}

	@Override
	public void setAvoidAudioOnlyStreams(boolean bInValue) {

	}

	@Override
	public void setUseBufferingWhenStarting(boolean value) {

	}

	@Override
	public void setHLSStartingAlgorithm(int mode) {
		mInitialBitrateSelection = mode;
	}

	@Override
	public void setNetSessionMode(int mode) {
	}

	@Override
	public void setLogEnabled(boolean value) {
		LogManager.setLogEnabled(value);
		
	}

	@Override
	public void setUseMultiThread(boolean value) {

	}

	@Override
	public void setManualSwitching(boolean bInValue) {
		if (mBitrateSelector != null) {
			mBitrateSelector.setManualBitrateSwitching(bInValue);
		} 
		mManualBitrateSwitching = bInValue;
		
	}

	@Override
	public long getBytesLoaded() {
		return mHlsClient.getNumberOfBytesDownloaded();
	}

	
	@Override
	public String about() {
		return null;
	}

	/**
	 * Builds a plain-text report of device, stream and error details, logs it, and when a debug
	 * URL is set posts it with a logcat dump as a multipart body on a new thread.
	 */
	private void postDebugData() {

		Thread t = new Thread() {

			@Override
			public void run() {

				String sDeviceId = Utils.getDeviceId(mContext);
				String sInfo = String.format(
						"Id: %s\r\nDevice: %s\r\nModel: %s\r\nAndroid Os: %s\r\nCpu Abi: %s\r\nScreen: %dx%d\r\nAvg FPS: %d\r\nUrl: %s\r\nStreams:\r\n%s\r\nError: %d", 
						sDeviceId,
						Build.DEVICE,
						Build.MODEL,
						Build.VERSION.RELEASE,
						Build.CPU_ABI,
						getWidth(),
						getHeight(),
						getAvgFPS(),
						mStreamUrl,
						getStreamsInfo(),
						getLastHttpErrorCode());
				LogManager.log("Android Player Report", sInfo);
				// Send the Message
				if (mDebugUrl != null) {
					HttpURLConnection connection = null;
					DataOutputStream outputStream = null;

					String lineEnd = "\r\n";
					String twoHyphens = "--";
					String boundary = "*****";

					try
					{
						// The %DEVICE, %TIME and %ERRORCODE placeholders in the debug URL are
						// replaced with the device id, the current time in milliseconds and the
						// last HTTP error code.
						String sUrl = mDebugUrl.replace("%DEVICE", sDeviceId);
						sUrl = sUrl.replace("%TIME", System.currentTimeMillis() + "");
						sUrl = sUrl.replace("%ERRORCODE", getLastHttpErrorCode() + "");


						//------------------ CLIENT REQUEST

						URL url = new URL(sUrl);
						// Open a HTTP connection to the URL
						connection = (HttpURLConnection) url.openConnection();

						// Allow Inputs
						connection.setDoInput(true);

						// Allow Outputs
						connection.setDoOutput(true);

						// Don't use a cached copy.
						connection.setUseCaches(false);

						// Use a post method.
						connection.setRequestMethod("POST");

						connection.setRequestProperty("Connection", "Keep-Alive");

						// The body has a single part: an opening boundary, a blank line, the
						// report, the log and the closing boundary with trailing hyphens.
						connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

						outputStream = new DataOutputStream( connection.getOutputStream() );

						outputStream.writeBytes(twoHyphens + boundary + lineEnd);
						outputStream.writeBytes(lineEnd);

						outputStream.writeBytes(sInfo);

						outputStream.writeBytes(lineEnd);


						outputStream.writeBytes("\n\n\n********* LOG **********\n");
						outputStream.writeBytes(getLogLines());

						outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

						outputStream.flush();


						//------------------ read the SERVER RESPONSE
						String message = connection.getResponseMessage();
						int m = connection.getResponseCode();
						LogManager.log("Android Player Report", message);
						LogManager.log("Android Player Report", "" + m);
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								// swallow silently
							}
						}
						if (connection != null)
							connection.disconnect();
					}

				}

			}
		};
		t.start();
	}

	/**
	 * Runs logcat in dump mode, which prints the buffer and exits, filtered to runtime errors and
	 * the tag used for the license error; a read failure returns whatever was collected so far.
	 */
	private String getLogLines() {
		BufferedReader reader = null;
		StringBuilder log = new StringBuilder();
		try {
			String cmd[] = {
					"logcat" ,"-d", "AndroidRuntime:E AkamaiPlayer:V *:S"};
			Process mLogcatProc = Runtime.getRuntime().exec((cmd));

			reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

			String line;
			final String separator = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) { 
				log.append(line);
				log.append(separator);
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// swallow silently
				}
			}
		}
		return log.toString();
	}

	@Override
	public void setDebugUrl(String value) {
		mDebugUrl = value;
	}

	@Override
	public void setDebugingActive(Boolean value) {
		mDebuggingActive = value;
	}

	@Override
	public void setLicense(String license) {
		// A null license is ignored and the previous license and validity stay in place.
		if (license != null) {
			mLicense = license;
			mIsLicenseValid = mLicenseManager.checkLicense(license);
		}
	}

	@Override
	public String getLicensePackageName() {
		return mLicenseManager.getLicensePackageName();
	}

	@Override
	public Date getLicenseExpirationDate() {
		return mLicenseManager.getLicenseExpirationDate();
	}

	@Override
	public boolean isLicenseExpired() {
		// Reflects the latest check, from setLicense or from the check made when playback starts.
		return !mIsLicenseValid;
	}

	@Override
	public String getVersionDescription() {
		return "Java Lib Version: 4.4.6";
	}

	@Override
	public void setDefaultAudioConfig(int sample_rate, int channels) {

	}

	@Override
	public void setMediaAnalyticsConfigUrl(String configUrl) {
		// Each call creates a new plugin; the default dimensions are added only for keys not yet
		// set, so values given earlier through setMediaAnalyticsData take precedence.
		mAnalyticsConfigUrl = configUrl;
		mAnalyticsPlugin = new AnalyticsPlugin(mContext, mAnalyticsConfigUrl);
		if (mAnalyticsDimensions == null)
			mAnalyticsDimensions = new Hashtable<String, String>();
		
		//set all custom dimensions
		if (!mAnalyticsDimensions.containsKey("device"))
			mAnalyticsDimensions.put("device", "Akamai Android SDK 4.4.6 player");

		if (!mAnalyticsDimensions.containsKey("format"))
			mAnalyticsDimensions.put("format", "L");
		
		if (!mAnalyticsDimensions.containsKey("os"))
			mAnalyticsDimensions.put("os", "Android");
		
		if (!mAnalyticsDimensions.containsKey("playerId"))
			mAnalyticsDimensions.put("playerId", "Akamai Android SDK 4.4.6 player");
	}

	@Override
	public void setMediaAnalyticsData(String key, String value) {
		if (mAnalyticsDimensions == null)
			mAnalyticsDimensions = new Hashtable<String, String>();
		
		// Pairs with a null key or value are dropped; they are sent to the plugin at the next
		// playback start.
		if (key != null && value != null)
			mAnalyticsDimensions.put(key, value);
	}

	@Override
	public String getStreamUrl() {
		return mStreamUrl;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i(TAG, "VideoPlayerHardwareAdv - onMeasure. Width: "
				+ widthMeasureSpec + " Height: " + heightMeasureSpec + " FullScreen: " + mFullscreenMode);
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		Log.i(TAG, "VideoPlayerHardwareAdv - onMeasure 2. Width: "
				+ width + " Height: " + height + " mVideoWidth: " +mVideoWidth + " mVideoHeight: " + mVideoHeight);

		if (mFullscreenMode == FULLSCREEN_MODE_KEEP_ASPECT_RATIO) { 
		    // keep the video aspect ratio
		    if ( mVideoWidth > 0 && mVideoHeight > 0 ) {
		    	// Cross-multiplying compares aspect ratios without division; for example 1280x720
		    	// video in 1080x1080 gives 1280*1080 > 720*1080, so height becomes 720*1080/1280,
		    	// truncated to 607.
		    	if ( mVideoWidth * height  > mVideoHeight * width ) {
		    		height = mVideoHeight * width / mVideoWidth;
		    	} else if ( mVideoWidth * height  < mVideoHeight * width ) {
		    		width = mVideoWidth * height / mVideoHeight;
		    	}
		    }
		
		} else if (mFullscreenMode == FULLSCREEN_MODE_NONE) {
			width = mVideoWidth;
			height = mVideoHeight;
		}
		
		setMeasuredDimension(width, height);
		mVideoSurfaceHolder.setFixedSize(width, height);
		Log.i(TAG, "onMeasure - Setting size: " + width + "x" + height);
	}

	@Override
	public void setForceFormatChange(boolean value) {
		mForceFormatChange = value;
	}

	@Override
	public void setHardwareSeekingProtection(boolean value) {
		mHardwareSeekingProtection = value;
	}
	
	// ///////////////////////////////////////////////
	// Private methods
	// ///////////////////////////////////////////////
	private void calculateLivePosition() {
		PositionResult positionRes = null;
		if (mInitialLiveTime <= 0) {
			mInitialLiveTime = getTimePosition();
			mInitialLiveDate = new Date();
			LogManager.log(TAG, "Time - Initial time position: " + mInitialLiveTime);
			LogManager.log(TAG, "Time - Initial time date: " + mInitialLiveDate);
		}

		if (isPlaying()) {
			PlayingSegmentInfo info = new PlayingSegmentInfo();
			int res = 0;

			if (mNativeMediaPlayer != null)
				mNativeMediaPlayer.getCurrentPosition(info);

			if (res == 0) {
				positionRes = mHlsClient.getPosition(info.path, info.offset);
			}

			int positionInDVR;
			Date positionAsDate;

			if (positionRes != null) {
				positionInDVR = positionRes.getPositionInDVR();
				positionAsDate = new Date();
				// The date is the current time minus the distance behind the live edge; for
				// example a 600 s window with position 540 is dated 60 seconds ago.
				positionAsDate.setTime(positionAsDate.getTime()- (mHlsClient.getDVRLength() - positionInDVR) * 1000);
			} else {
				// Without a mapped position the player is treated as at the live edge with the
				// current time.
				positionInDVR = mHlsClient.getDVRLength();
				positionAsDate  = new Date();
			}

			// Updates fire only when the position or the second-level date changes, and are
			// withheld while a seek is outstanding.
			if (positionInDVR != mPositionInDVR
					|| !Utils.equalDatesSecondLevel(positionAsDate, mPositionAsDate)) {
				mPositionInDVR = positionInDVR;
				mPositionAsDate = positionAsDate;
				if (!isSeeking())
					fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_POSITION_UPDATE);
			}
		}
	}

	private void setBitrateSwitchState(BitrateSwitchState state) {
		mBitrateSwitchState = state;
		// Only the requested state fires an event; the processed and no-switch states change
		// silently.
		if (state == BitrateSwitchState.SWITCH_REQUESTED)
			fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_SWITCH_REQUESTED);
	}

	private BitrateSwitchState getBitrateSwitchState() {
		return mBitrateSwitchState;
	}

	private boolean isSegmentProcessing() {
		return mIsSegmentProcessing;
	}

	private void setIsSegmentProcessing(boolean isProcessing) {
		mIsSegmentProcessing = isProcessing;
	}

	@Override
	public int onVideoPropertiesChange(int width, int height, int frameRate, int bitRate) {
		LogManager.log(TAG, "onVideoPropertiesChange java called!");
		mVideoWidth = width;
		mVideoHeight = height;
		mVideoFrameRate = frameRate;
		mPlayHandler.post(mVideoSize);
		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_SIZE_CHANGE);
		return 0;
	}

	@Override
	public int onAudioPropertiesChange(int channels, int sampleRate, int bitRate) {
		LogManager.log(TAG, "onAudioPropertiesChange java called!");
		return 0;
	}

	@Override
	public int onStartBuffering() {
		LogManager.log(TAG, "onStartBuffering java called!");
		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_START_REBUFFERING);
		return 0;
	}

	@Override
	public int onEndBuffering() {
		LogManager.log(TAG, "onEndBuffering java called!");
		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_END_REBUFFERING);
		return 0;
	}

	@Override
	public int onPlaybackFinished() {
		LogManager.log(TAG, "onPlaybackFinished java called!");
		// Clearing the started flag ends the MSG_PROGRESS loop at its next tick; the server state
		// is left as it is.
		mMediaPlaybackStarted = false;
		mFinished = true;
		fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_FINISHED);
		return 0;
	}

	@Override
	public Boolean isBitrateSupported(int iBitrateIndex) {
		Boolean b;
		
		if (iBitrateIndex < 0 || iBitrateIndex >= mAvailableBandwidths.length)
			return false;
		
		VariantItem variant = mAvailableBandwidths[iBitrateIndex];
		
		b = isBitrateResolutionSupported(variant) && isBitrateVideoCodecSupported(variant) ? true : false;
			
		return b;
	}

	private Boolean isBitrateResolutionSupported(VariantItem variant) {
		// Returns true when the density or video size is unknown, on high-density screens, or when
		// the video is at most 800x600; otherwise the video must fit the screen's long and short
		// sides, so on a 720x1280 screen 1920x1080 fails.
		Boolean b;
		int longSide;
		int shortSide;
		
		if (mScreenDensity == 0 || mVideoHeight == 0 || mVideoWidth == 0) //information not available
			return true; 
		
		//Check resolution, screen density, small screen devices
		if ((mScreenDensity == DisplayMetrics.DENSITY_HIGH) || ((mVideoWidth <= 800) && (mVideoHeight <= 600))) {
			b=true;
		} else {
				if (mMaxScreenWidth > mMaxScreenHeight) {
					longSide = mMaxScreenWidth;
					shortSide = mMaxScreenHeight;
				} else {
					longSide = mMaxScreenHeight;
					shortSide = mMaxScreenWidth;
				}

	        b = (mVideoWidth <= longSide && mVideoHeight <= shortSide) ? true : false;
	    } 
		
		return b;
	}
	
	private Boolean isBitrateVideoCodecSupported(VariantItem variant) {
		// Only the Baseline profile (or an unknown profile) is supported
		return variant.getVideoProfile().length() > 0 && !"Baseline".equals(variant.getVideoProfile()) ? false : true;
	}

	@Override
	public int getLastMeasuredBandwidth() {
		return mLastReportedBandwidth;
	}

	@Override
	public void setAvoidIncompatibleVideoProfiles(boolean bInValue) {
		
	}

	@Override
	public void setAvoidIncompatibleVideoResolutions(boolean bInValue) {
		
	}
	
	/**
	 * Analytics reads stream, view and playback details through these callbacks, converting
	 * seconds to milliseconds where noted; the frame rate is reported as a fixed 25 and dropped
	 * frames as 0.
	 */
	private PluginCallBacks mMediaAnalyticsCallbacks = new PluginCallBacks() {
		@Override
		public String viewSize() {
			return String.valueOf(mThis.getWidth()) + "x" + String.valueOf(mThis.getHeight());
		}
		
		@Override
		public String videoSize() {
			return String.valueOf(mThis.getVideoWidth()) + "x" + String.valueOf(mThis.getVideoHeight());
		}
		
		@Override
		public String streamURL() {
			return mStreamUrl;
		}
		
		@Override
		public float streamLength() {
			//in milliseconds
			return mThis.getDuration()*1000.0f;
		}
		
		@Override
		public float streamHeadPosition() {
			//in milliseconds
			return mThis.getTimePosition()*1000.0f;
		}
		
		@Override
		public String serverIP() {
			String serverIP = mThis.getServerIp();
			return serverIP != ""? (serverIP + ":" + mThis.getServerPort()) : "";
		}
		
		@Override
		public float playBackRate() {
			return (float)mThis.getCurrentBitrate();
		}
		
		@Override
		public boolean isLive() {
			return mThis.isLive();
		}
		
		@Override
		public float getFps() {
			return 25;
		}
		
		@Override
		public int droppedFrames() {
			return 0;
		}
		
		@Override
		public long bytesLoaded() {
			return mThis.getBytesLoaded();
		}
		
		@Override
		public boolean isPlaying() {
			return mThis.isPlaying();
		}
	};

	@Override
	public int getLastErrorCode() {
		return mLastErrorCode;
	}
	
	@Override
	public void setMediaAnalyticsViewerDiagnosticsId(String viewerId) {
		AnalyticsPlugin.setViewerDiagnosticsId(viewerId);
	}

	@Override
	public void setMediaAnalyticsViewerId(String viewerId) {
		AnalyticsPlugin.setViewerId(viewerId);
	}

	@Override
	public void clearRenderBuffer() {
	}

	@Override
	public void setLastErrorCode(int errorCode, int httpErrorCode) {
		mLastHttpErrorCode = httpErrorCode;
		if (errorCode == -1) {//network error
			mLastErrorCode = 4;
		} else {
			mLastErrorCode = getErrorCode(mLastHttpErrorCode);
		}

		if (!mFinished)
			fireEvent(IPlayerEventsListener.PLAYER_EVENT_TYPE_ERROR);
	}

	private int getErrorCode(int httpErrorCode) {

		int errorCode;
		if (httpErrorCode == 403) { 
			errorCode = ERROR_NETWORK_SECURITY_ISSUE;
		} else if (httpErrorCode >= 400 && httpErrorCode < 600) {
			errorCode = ERROR_NETWORK_RESOURCE_DONT_EXIST;
		} else {
			errorCode = ERROR_NETWORK_UNAVAILABLE;
		}

		return errorCode;
	}

	@Override
	public long getTimePositionMS() {

		long timePosition = -1;
		// Returns -1 unless playing. The first non-zero native position of each stream becomes the
		// base, minus the stream's start offset. For example, a native time of 10000 ms with a 4 s
		// start offset gives a base of 6000, so playback reads 4000 ms at start.
		if (mServerState == ServerState.IS_PLAYING) {
			if (mNativeMediaPlayer != null) {
				if (mSegmentTSoffset == 0) {
					mSegmentTSoffset = mNativeMediaPlayer.getTimePosition();
					if (mSegmentTSoffset != 0) {
						// take the starting offset of the first segment into account
						mSegmentTSoffset -= mHlsClient.getStartPositionOffset()*1000; //in miliseconds
					}
				}
				
				timePosition = mNativeMediaPlayer.getTimePosition() - mSegmentTSoffset;
			}
		}
		return timePosition;
	}

	@Override
	public int[] getLocationOnScreen() {
        // If the base call throws, the view reports the origin as its location instead of
        // propagating the exception.
        try {
            int[] location = new int[2];
            super.getLocationOnScreen(location);
            return location;
        } catch (Exception ex) {
            Log.w(TAG, "getLocationOnScreen: " + ex.getMessage());
            return new int[2];
        }
    }

	@Override
	public int getBandwidth() {
		// Returns the bitrate of the selector's current variant, or of its starting variant when
		// no current one is set; an index past the list, or no selector yet, gives 0.
		if (mAvailableBandwidths != null && mBitrateSelector != null) {
			int iBitrate = mBitrateSelector.getCurrentBitrate();
			if (iBitrate < 0) {
				iBitrate = mBitrateSelector.getStartingBitrate();
			}
			if (iBitrate < mAvailableBandwidths.length) 
				return mAvailableBandwidths[iBitrate].getBitrate();
		}	

		return 0;
	}

	@Override
	public void setInitialSeekingPosition(int iInNewPos) {
		
	}

	@Override
	public long getLastPTS() {
		return 0;
	}

	private int calculateBestBitrate(int clientBandwidth) {

		if (mAvailableBandwidths == null)
			Log.e(TAG, "calculateBestBitrate - mAvailableBandwidths == null");
		int i;
		int iBitrateIndex = 0;

		for (i = 0; i< mAvailableBandwidths.length; i++) {
			if (mAvailableBandwidths[i].getBitrate() < clientBandwidth)
				iBitrateIndex = i;
			else 
				break;
		}

		return iBitrateIndex;
	}
	
	/**
	 * Runs loadMainPlaylist off the UI thread for the single URL passed to execute; the returned
	 * URL is not used afterwards.
	 */
	private class MainPlaylistLoader extends AsyncTask<String, Void, String> {
		private VideoPlayerViewHardwareAdvanced mHardwareAdv;
		
		public MainPlaylistLoader(VideoPlayerViewHardwareAdvanced nativeView) {
			mHardwareAdv = nativeView;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			mHardwareAdv.loadMainPlaylist(url);
		
			return url;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
