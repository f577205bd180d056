package mx.com.calnonia.app;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.utils.CustomVideoView;
import mx.com.calnonia.app.webservice.WSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clips grid, news video player, live screen and live stream, on the stand-in server's data. */
public class VideoTest extends ServerTest {

	private static final long HOUR = 3600000;

	@Before
	public void clearLog() {
		ShadowLog.clear();
	}

	private ClipsActivity clips() throws Exception {
		return TestHost.openFromMenu(TestHost.home(), R.string.clips, ClipsActivity.class);
	}

	/** Taps the first clip of the grid and returns the intent it starts. */
	private Intent tapFirstClip(ClipsActivity clips) {
		ListView list = (ListView) clips.findViewById(R.id.clips_list);
		list.getChildAt(0).findViewById(R.id.video_grid_cell).performClick();
		return shadowOf(clips).getNextStartedActivity();
	}

	private static int drawableOf(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The messages logged under tag (any tag if null), one per line. */
	private static String log(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (tag == null || tag.equals(item.tag))
				sb.append(item.msg).append('\n');
		return sb.toString();
	}

	@Test
	public void clipsFromTheMenuShowTwoPerRowAndOpenThePlayer() throws Exception {
		ClipsActivity clips = clips();
		ListView list = (ListView) clips.findViewById(R.id.clips_list);
		assertEquals(2, list.getAdapter().getCount());
		String first = TestHost.texts(list.getChildAt(0));
		assertTrue(first, first.contains("Resumen: Cruz Azul 0-1 América\n") && first.contains("03:12")
				&& first.contains("Conferencia previa a la final") && first.contains("08:45"));
		View last = list.getChildAt(1);
		assertTrue(TestHost.texts(last).contains("Entrenamiento en Coapa"));
		assertEquals(View.INVISIBLE, last.findViewById(R.id.video_grid_cell_right).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.televisa_banner).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.banner_layout).getVisibility());

		Intent video = tapFirstClip(clips);
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("v301", video.getStringExtra("videoId"));
		assertTrue(video.getStringExtra("video").endsWith("/video/v301.mp4"));
		assertEquals("/0000/ad-unit-placeholder/clips", video.getStringExtra("adUnit"));
		assertEquals("Resumen: Cruz Azul 0-1 América", ((Noticia) video.getExtras().get("noticia")).getTitulo());
	}

	@Test
	public void clipsOfflineShowTheSavedVideos() throws Exception {
		WSManager.getInstance().getVideosRSS();
		TestHost.freshProcess();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ClipsActivity clips = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), ClipsActivity.class), ClipsActivity.class);
		String shown = TestHost.texts(clips.findViewById(R.id.clips_list));
		assertTrue(shown, shown.contains("Resumen: Cruz Azul 0-1 América") && shown.contains("Entrenamiento en Coapa"));
	}

	@Test
	public void videoPlayerStartsTheContentWhenThePrerollFails() throws Exception {
		VideoActivity player = TestHost.open(tapFirstClip(clips()), VideoActivity.class);
		String ads = log(null);
		assertTrue(ads, ads.contains("ON AD ERROR - No ad for http://pubads.g.doubleclick.net/gampad/ads?sz=640x480"
				+ "&iu=/0000/ad-unit-placeholder/clips&vid=v301&"));
		ImageView telon = (ImageView) player.findViewById(R.id.telon_video);
		assertEquals(R.drawable.televisa_deportes_portrait, drawableOf(telon));
		assertEquals(View.GONE, telon.getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.ad_video).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.companionFrame).getVisibility());

		CustomVideoView video = (CustomVideoView) player.findViewById(R.id.video);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertTrue(shadow.getVideoURIString().endsWith("/video/v301.mp4"));
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		video.pause();
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals("BUFFER 0\nPLAY 0\nPAUSE 0\nEND 0\n", log("StreamSense"));
		assertTrue(player.isFinishing());
	}

	@Test
	public void liveScreenFromTheMenuShowsTheImageOfTheTimeWindow() throws Exception {
		TestHost.liveFeed(data, 3 * HOUR);
		EnVivoActivity before = TestHost.openFromMenu(TestHost.home(), R.string.en_vivo, EnVivoActivity.class);
		ImageView image = (ImageView) before.findViewById(R.id.envivo_img);
		assertEquals(R.drawable.no_envivo_large, drawableOf(image));
		assertFalse(image.hasOnClickListeners());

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

		assertTrue(log("AkamaiPlayer").contains("There was an error while checking the license"));
		View content = player.findViewById(android.R.id.content);
		assertEquals(player.getString(R.string.error_envivo_video) + "\n", TestHost.texts(content));
	}
}
