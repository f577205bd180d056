package mx.com.calnonia.app;

import android.os.Bundle;
import android.view.WindowManager;

import com.akamai.media.IPlayerEventsListener;
import com.akamai.media.VideoPlayerContainer;
import com.akamai.media.VideoPlayerView;
import com.bzutils.BZUtils;
import com.bzutils.Connectivity;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.listener.EndEnvivoListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.EnVivo;

/**
 * Plays the live transmission ("En Vivo") of DataStore's EnVivo in the Akamai player. Any player
 * error, a refused licence included, replaces the player with the live error view. Opened from the
 * home screen with the extra "from"="home", or from EnVivoActivity without extras.
 */
public class LiveVideoActivity extends CalnoNiaMasterActivity implements
		IPlayerEventsListener, EndEnvivoListener {

	/** Licence of the Akamai player SDK, checked by the player on every start. */
	private static final String AKAMAI_LICENSE = "YOUR_AKAMAI_LICENSE";

	private VideoPlayerView player;
	private String from;
	private boolean showingError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_video_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		from = getIntent().getStringExtra("from");
		// The home screen's live polling calls onTransmisionEnd once the transmission is over.
		CalnoNiaConfig.getInstance().setEndEnvivoListener(this);

		if (!Connectivity.isConnected(this)) {
			BZUtils.showSimpleMessage(this, getString(R.string.error_conexion), true);
			return;
		}
		EnVivo live = DataStore.getInstance().getEnVivo();
		if (live == null || live.getTransmitionUrl() == null) {
			showError();
			return;
		}

		// The first getVideoPlayer picks the player for this device and adds it to the container.
		// The licence goes in before the start, and this listener must allow the load (event 13).
		VideoPlayerContainer container = (VideoPlayerContainer) findViewById(R.id.playerViewCtrl);
		player = container.getVideoPlayer();
		player.setLicense(AKAMAI_LICENSE);
		player.setEventsListener(this);
		player.playUrl(live.getTransmitionUrl());
	}

	/**
	 * Called on the player's threads. Every event is allowed; an error shows the error view on the
	 * UI thread.
	 */
	@Override
	public boolean onPlayerEvent(int eventType) {
		if (eventType == PLAYER_EVENT_TYPE_ERROR) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showError();
				}
			});
		}
		return true;
	}

	@Override
	public boolean onPlayerExtendedEvent(int eventType, int param1, int param2) {
		return true;
	}

	/**
	 * Replaces the player with the live error view. Taking the player out of the window stops it.
	 */
	private void showError() {
		if (!showingError && !isFinishing()) {
			showingError = true;
			setContentView(R.layout.video_envivo_error_layout);
		}
	}

	/**
	 * Opened from home, the screen closes and home shows the end of the transmission itself.
	 * Opened from the live screen, the user is told that the transmission is over and the screen
	 * closes on OK.
	 */
	@Override
	public void onTransmisionEnd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (player != null) {
					player.stop();
				}
				if ("home".equals(from)) {
					finish();
				} else {
					BZUtils.showSimpleMessage(LiveVideoActivity.this,
							getString(R.string.error_no_retransmision), true);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			player.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player != null) {
			player.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (CalnoNiaConfig.getInstance().getEndEnvivoListener() == this) {
			CalnoNiaConfig.getInstance().setEndEnvivoListener(null);
		}
		if (player != null) {
			player.onDestroy();
			player = null;
		}
	}

}
