/*
 * Drives the clip grid, the news video player, the live screen and the live stream through the
 * screens that TestHost builds, using the data folder inherited from ServerTest, and also
 * exercises the player SDK's feed, container and player directly. Most tests reach a screen
 * through the real path: home screen, side-menu entry, tapped clip, started intent. Their results
 * are read back from three places: view texts and visibilities, drawable resource ids, and
 * messages captured by ShadowLog. ShadowLog is cleared before each test, and tests that need a
 * second cold start call freshProcess so that no singleton keeps earlier results.
 */
package mx.com.calnonia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.akamai.media.AMPFeed;
import com.akamai.media.VideoPlayerContainer;
import com.akamai.media.VideoPlayerViewHardwareAdvanced;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.utils.CustomVideoView;
import mx.com.calnonia.app.webservice.WSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clips grid, news video player, live screen and live stream on the stand-in server's data; the player SDK's container, player and feed. */
public class VideoTest extends ServerTest {

	/**
	 * One hour in milliseconds (60 * 60 * 1000), used to place live-feed times relative to now.
	 */
	private static final long HOUR = 3600000;

	@Before
	public void clearLog() {
		// Emptied so that log() sees only this test's messages; the exact StreamSense sequence
		// checked in the preroll test depends on that.
		ShadowLog.clear();
	}

	private ClipsActivity clips() throws Exception {
		// The loaded home screen, then its Clips menu entry; openFromMenu asserts the started
		// intent targets ClipsActivity before starting it and letting it settle.
		return TestHost.openFromMenu(TestHost.home(), R.string.clips, ClipsActivity.class);
	}

	/** Taps the first clip of the grid and returns the intent it starts. */
	private Intent tapFirstClip(ClipsActivity clips) {
		// Each list row holds two cells; getChildAt(0) is the first row, and video_grid_cell is
		// its left clip.
		ListView list = (ListView) clips.findViewById(R.id.clips_list);
		list.getChildAt(0).findViewById(R.id.video_grid_cell).performClick();
		// The intent the tap recorded on the shadow; null if the tap started nothing.
		return shadowOf(clips).getNextStartedActivity();
	}

	private static int drawableOf(ImageView image) {
		// The resource id the drawable was inflated from, so tests can compare it directly against
		// R.drawable constants.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The messages logged under tag (any tag if null), one per line. */
	private static String log(String tag) {
		StringBuilder sb = new StringBuilder();
		// Entries come in logging order, so the returned text keeps the order in which the
		// messages were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (tag == null || tag.equals(item.tag))
				sb.append(item.msg).append('\n');
		return sb.toString();
	}

	@Test
	public void clipsFromTheMenuShowTwoPerRowAndOpenThePlayer() throws Exception {
		ClipsActivity clips = clips();
		ListView list = (ListView) clips.findViewById(R.id.clips_list);
		// Three clips at two per row give two rows: the first row holds two clips and the second
		// holds one.
		assertEquals(2, list.getAdapter().getCount());
		String first = TestHost.texts(list.getChildAt(0));
		assertTrue(first, first.contains("Resumen: Cruz Azul 0-1 América\n") && first.contains("03:12")
				&& first.contains("Conferencia previa a la final") && first.contains("08:45"));
		View last = list.getChildAt(1);
		assertTrue(TestHost.texts(last).contains("Entrenamiento en Coapa"));
		// The missing second clip's cell is INVISIBLE rather than GONE, so it keeps its space, and
		// the last row carries the banners.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.video_grid_cell_right).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.televisa_banner).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.banner_layout).getVisibility());

		Intent video = tapFirstClip(clips);
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("v301", video.getStringExtra("videoId"));
		assertTrue(video.getStringExtra("video").endsWith("/video/v301.mp4"));
		// The ad unit comes with the intent; the player later builds the ad request from it and
		// from the videoId.
		assertEquals("/0000/ad-unit-placeholder/clips", video.getStringExtra("adUnit"));
		assertEquals("Resumen: Cruz Azul 0-1 América", ((Noticia) video.getExtras().get("noticia")).getTitulo());
	}

	@Test
	public void clipsOfflineShowTheSavedVideos() throws Exception {
		// Loads the clips once while online, then drops the singletons, so the offline screen
		// cannot reuse in-memory results.
		WSManager.getInstance().getVideosRSS();
		TestHost.freshProcess();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		ClipsActivity clips = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), ClipsActivity.class), ClipsActivity.class);
		String shown = TestHost.texts(clips.findViewById(R.id.clips_list));
		assertTrue(shown, shown.contains("Resumen: Cruz Azul 0-1 América") && shown.contains("Entrenamiento en Coapa"));
	}

	@Test
	public void videoPlayerStartsTheContentWhenThePrerollFails() throws Exception {
		VideoActivity player = TestHost.open(tapFirstClip(clips()), VideoActivity.class);
		String ads = log(null);
		// The stub server returns no ad, so the ad SDK reports an error whose request URL carries
		// the clip's ad unit and video id.
		assertTrue(ads, ads.contains("ON AD ERROR - No ad for http://pubads.g.doubleclick.net/gampad/ads?sz=640x480"
				+ "&iu=/0000/ad-unit-placeholder/clips&vid=v301&"));
		ImageView telon = (ImageView) player.findViewById(R.id.telon_video);
		// The curtain image is set to the portrait artwork but hidden once content playback
		// starts.
		assertEquals(R.drawable.televisa_deportes_portrait, drawableOf(telon));
		assertEquals(View.GONE, telon.getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.ad_video).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.companionFrame).getVisibility());

		CustomVideoView video = (CustomVideoView) player.findViewById(R.id.video);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertTrue(shadow.getVideoURIString().endsWith("/video/v301.mp4"));
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		// Pausing and then firing completion by hand yields buffer, play, pause and end events.
		// All report position 0 because the shadow video never advances.
		video.pause();
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals("BUFFER 0\nPLAY 0\nPAUSE 0\nEND 0\n", log("StreamSense"));
		// Completion of the content closes the player.
		assertTrue(player.isFinishing());
	}

	@Test
	public void adPlayerResumesTheChosenVideo() throws Exception {
		VideoActivity player = TestHost.open(tapFirstClip(clips()), VideoActivity.class);
		// A hand-made CONTENT_RESUME_REQUESTED event stands in for the ad SDK handing control back
		// after a 15-second ad.
		player.onAdEvent(new AdEvent() {
			public AdEventType getType() {
				return AdEventType.CONTENT_RESUME_REQUESTED;
			}

			public Ad getAd() {
				return new Ad() {
					public String getAdId() {
						return "a1";
					}

					public double getDuration() {
						return 15;
					}
				};
			}
		});
		// The video view placed inside the ad frame must resume the clip chosen in the grid, not
		// the ad.
		VideoView ad = (VideoView) ((ViewGroup) player.findViewById(R.id.ad_video)).getChildAt(0);
		assertTrue(shadowOf(ad).getVideoPath(), shadowOf(ad).getVideoPath().endsWith("/video/v301.mp4"));
	}

	@Test
	public void videoOfflineKeepsItsMessageThroughARotation() throws Exception {
		// The intent is taken while online; the connection is dropped only before the player is
		// built.
		Intent intent = tapFirstClip(clips());
		TestHost.setOnline(false);
		ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		Configuration landscape = new Configuration(video.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Recreates the activity as a rotation would; the connection-error dialog must still be
		// the latest one afterwards.
		video.configurationChange(landscape);
		assertEquals(video.get().getString(R.string.error_conexion), TestHost.dialogMessage());
	}

	@Test
	public void closedVideoScreensStopListeningToTheConnection() throws Exception {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(ClipsActivity.class, EnVivoActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			// Lets each screen's background loads finish before teardown, so no late callback
			// re-registers a listener after destroy.
			TestHost.settle();
			controller.pause().stop().destroy();
			assertNull(screen.getName(), CalnoNiaConfig.getInstance().connectivityListener);
		}
	}

	@Test
	public void feedLoadedAgainGivesTheNewFeedsVideo() {
		AMPFeed feed = new AMPFeed();
		// One feed item with a single media-content entry whose type and URL are filled in by
		// String.format.
		String item = "{\"channel\": {\"item\": {\"media-group\": {\"media-title\": \"Final\", \"media-content\": "
				+ "[{\"@attributes\": {\"type\": \"%s\", \"url\": \"%s\"}}]}}}}";
		feed.loadFeedFromString(String.format(item, "application/x-mpegURL", "http://cdn/final.m3u8"));
		// A second feed loaded into the same AMPFeed must replace the first: the mp4 URL is
		// expected, not the m3u8 one.
		feed.loadFeedFromString(String.format(item, "video/mp4", "http://cdn/resumen.mp4"));
		assertEquals("http://cdn/resumen.mp4", feed.getStreamUrl());
	}

	@Test
	public void playerContainerPlacesThePlayerOfANewMode() {
		VideoPlayerContainer container = new VideoPlayerContainer(RuntimeEnvironment.getApplication());
		// The child must fill the 640-pixel width after layout in each mode, including after
		// switching from automatic to native basic.
		for (int mode : new int[] { VideoPlayerContainer.MODE_AUTOMATIC, VideoPlayerContainer.MODE_NATIVE_BASIC }) {
			container.setMode(mode);
			container.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
			container.layout(0, 0, 640, 360);
			assertEquals(640, container.getChildAt(0).getWidth());
		}
	}

	@Test
	public void playerTakesASeekAfterAnInvalidOne() throws Exception {
		VideoPlayerViewHardwareAdvanced player = new VideoPlayerViewHardwareAdvanced(RuntimeEnvironment.getApplication());
		player.seek(10, 0);
		Thread.sleep(500); // the seek runs on its own thread
		// The second seek comes after the first has had time to finish, so it must not be reported
		// as ignored.
		player.seek(20, 0);
		String log = log("VideoPlayerViewHardwareAdvanced");
		assertFalse(log, log.contains("Seek operation ignored"));
	}

	@Test
	public void liveScreenFromTheMenuShowsTheImageOfTheTimeWindow() throws Exception {
		// The transmission starts three hours from now, so now falls before the broadcast window
		// and the screen shows the no-live image without a click action.
		TestHost.liveFeed(data, 3 * HOUR);
		EnVivoActivity before = TestHost.openFromMenu(TestHost.home(), R.string.en_vivo, EnVivoActivity.class);
		ImageView image = (ImageView) before.findViewById(R.id.envivo_img);
		assertEquals(R.drawable.no_envivo_large, drawableOf(image));
		assertFalse(image.hasOnClickListeners());

		// Drops the singletons so the rewritten feed is read again; the transmission then started
		// an hour ago and is still within its two-hour span.
		TestHost.freshProcess();
		TestHost.liveFeed(data, -HOUR);
		EnVivoActivity during = TestHost.openFromMenu(TestHost.home(), R.string.en_vivo, EnVivoActivity.class);
		image = (ImageView) during.findViewById(R.id.envivo_img);
		assertEquals(R.drawable.envivo_large, drawableOf(image));
		image.performClick();
		assertEquals(LiveVideoActivity.class.getName(), shadowOf(during).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void liveStreamEndsInTheLicenceErrorView() throws Exception {
		TestHost.liveFeed(data, -HOUR);
		EnVivoActivity live = TestHost.openFromMenu(TestHost.home(), R.string.en_vivo, EnVivoActivity.class);
		live.findViewById(R.id.envivo_img).performClick();
		LiveVideoActivity player = TestHost.open(shadowOf(live).getNextStartedActivity(), LiveVideoActivity.class);
		ViewGroup container = (ViewGroup) player.findViewById(R.id.playerViewCtrl);
		SurfaceView surface = (SurfaceView) container.getChildAt(0);

		// The surface reports its size, as a device's would once the window is laid out.
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 360);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// The stream's licence check fails, and the screen then shows nothing but the live-video
		// error text.
		assertTrue(log("AkamaiPlayer").contains("There was an error while checking the license"));
		View content = player.findViewById(android.R.id.content);
		assertEquals(player.getString(R.string.error_envivo_video) + "\n", TestHost.texts(content));
	}
}
