/*
 * Robolectric tests drive the YouTube channel list and player, the Twitter sign-in and the Twitter
 * screen's tweets and players, and tweeting from the share menu, all against the server ServerTest
 * starts. signIn runs the OAuth round trip: the request-token screen opens a browser URL, the test
 * fetches it over HTTP, reads the redirect and sends it back as the callback intent, leaving the
 * tokens in the CAPreferences preferences. The Twitter tests need that sign-in first; ownTweets
 * then reads the user's timeline straight from the server with the saved token. Video tests rely
 * on state shared through CalnoNiaConfig, the current player and the saved video time, across
 * rotation and recreation.
 */
package mx.com.calnonia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import mx.com.calnonia.app.adapters.TwitterSeguirAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.twitter.PrepareRequestTokenActivity;
import mx.com.calnonia.app.webservice.WSManager;
import mx.com.calnonia.stub.StubServer;

import com.google.android.youtube.player.YouTubePlayerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YouTube channel and player, Twitter sign-in, tweets, players to follow and tweeting, on the stand-in server. */
public class SocialTest extends ServerTest {

	/**
	 * The Robolectric application context, used for preferences, resources and system services.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers a package under the YouTube app's package name with the shadow package manager, so
	 * checks for the installed app find it; the no-app test leaves this out.
	 */
	private static void installYouTube() {
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(app().getPackageManager()).installPackage(youtube);
	}

	@Test
	public void youtubeChannelPagesOnScrollAndOpensSubscribesShares() throws Exception {
		// Builds the intent that the home menu's YouTube entry would start.
		Intent intent = TestHost.fromMenu(TestHost.home(), R.string.youtube);
		YoutubeActivity yt = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
		TestHost.settle();
		ListView list = (ListView) yt.findViewById(R.id.youtube_list);
		// The first page of the channel has 10 videos.
		assertEquals(10, list.getAdapter().getCount());
		String header = TestHost.texts(list.getChildAt(0));
		assertTrue(header, header.contains("Resumen: Cruz Azul 0-1 América"));
		assertTrue(header, header.contains("CalnoNiaOficial"));
		// The header row shows the view count and date upper-cased.
		assertTrue(header, header.contains("15230 REPRODUCCIONES"));
		assertTrue(header, header.contains("14 DICIEMBRE 2026"));

		// Selecting the last row of the first page (index 9) loads the next page: 13 videos in
		// all, all 13 saved to the cache, and the next-page token now null.
		list.setSelection(9);
		TestHost.settle();
		assertEquals(13, list.getAdapter().getCount());
		assertEquals(13, DataStore.getInstance().loadCacheYoutube().getVideos().size());
		assertEquals(null, CalnoNiaConfig.getInstance().getYoutubeNextToken());
		// At the end of the last page no further load starts.
		int dialogs = ShadowDialog.getShownDialogs().size();
		list.setSelection(12);
		TestHost.settle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(13, list.getAdapter().getCount());
		View last = list.getChildAt(list.getChildCount() - 1);
		assertTrue(TestHost.texts(last), TestHost.texts(last).contains("Bienvenida a la afición"));

		last.findViewById(R.id.youtube_cell).performClick();
		Intent play = shadowOf(yt).getNextStartedActivity();
		assertEquals(VideoYoutubeActivity.class.getName(), play.getComponent().getClassName());
		// Tapping a row starts the player with the video id alone as "path".
		assertEquals("yt13AbCdEfG", play.getStringExtra("path"));

		list.setSelection(0);
		// After scrolling to the top, the main looper runs its pending work and onResume is called
		// before the header row is used again.
		shadowOf(Looper.getMainLooper()).idle();
		yt.onResume();
		list.getChildAt(0).findViewById(R.id.video_suscribe_layout).performClick();
		Intent subscribe = shadowOf(yt).getNextStartedActivity();
		assertEquals("com.google.android.youtube", subscribe.getPackage());
		// Subscribing targets the YouTube app's package with the channel's user URL.
		assertEquals("http://www.youtube.com/user/CalnoNiaOficial", subscribe.getDataString());

		list.getChildAt(0).findViewById(R.id.youtube_share_button).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// The share popup offers a Twitter option.
		assertNotNull(share.getContentView().findViewById(R.id.share_twitter));
	}

	@Test
	public void youtubeOfflineShowsTheSavedChannel() throws Exception {
		// One online fetch with a null token saves the first page; the offline run then shows
		// those 10 videos.
		WSManager.getInstance().getYoutubeVideos(null);
		TestHost.freshProcess();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		YoutubeActivity yt = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
		TestHost.settle();
		ListView list = (ListView) yt.findViewById(R.id.youtube_list);
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(TestHost.texts(list).contains("Conferencia previa a la final"));
	}

	/** activity's configuration turned to landscape. */
	private static Configuration landscape(Activity activity) {
		// Copies the current configuration, so only the orientation differs.
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		return land;
	}

	@Test
	public void playerShowsTheCurtainAndPlaysOnAcrossRotation() throws Exception {
		installYouTube();
		ActivityController<VideoYoutubeActivity> c = Robolectric.buildActivity(VideoYoutubeActivity.class,
				new Intent(app(), VideoYoutubeActivity.class).putExtra("path", "https://youtu.be/yt03AbCdEfG")).setup();
		// A curtain view covers the player while it starts.
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.telon_video).getVisibility());
		// Sleeps in real time, not looper time, before settling and checking the player.
		Thread.sleep(3600);
		TestHost.settle();
		View root = c.get().getWindow().getDecorView();
		// Draws the whole window once into an off-screen bitmap before the player calls are read.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		YouTubePlayerView.Player player = (YouTubePlayerView.Player) CalnoNiaConfig.getInstance().getmTubePlayer();
		// The player object records every call; a fresh start loads the video and seeks to 0.
		assertEquals(Arrays.asList("loadVideo yt03AbCdEfG", "seekToMillis 0"), player.getCalls());
		assertTrue(CalnoNiaConfig.getInstance().isPlayingYoutube());

		// Advancing the main looper by 42 seconds moves the player's position to about 42000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(42));
		VideoYoutubeActivity turned = c.get();
		// assertSame proves a rotation keeps the same activity, so the player is neither reloaded
		// nor sought again and plays on near 42000 ms.
		c.configurationChange(landscape(turned));
		assertSame(turned, c.get());
		assertEquals(Arrays.asList("loadVideo yt03AbCdEfG", "seekToMillis 0"), player.getCalls());
		assertTrue(CalnoNiaConfig.getInstance().isPlayingYoutube());
		assertEquals(42000.0, player.getCurrentTimeMillis(), 2000.0);

		// Back releases the player, resets the saved time to 0 and finishes the screen.
		c.get().onBackPressed();
		assertEquals("release", player.getCalls().get(player.getCalls().size() - 1));
		assertEquals(0, CalnoNiaConfig.getInstance().getVideoTime());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void recreatedPlayerPlaysOnFromTheSavedPosition() throws Exception {
		installYouTube();
		ActivityController<VideoYoutubeActivity> c = Robolectric.buildActivity(VideoYoutubeActivity.class,
				new Intent(app(), VideoYoutubeActivity.class).putExtra("path", "yt03AbCdEfG")).setup();
		Thread.sleep(3600);
		TestHost.settle();
		View root = c.get().getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(42));
		// Unlike a rotation, recreate() builds a new activity; the saved time (about 42000 ms)
		// must survive in CalnoNiaConfig.
		c.recreate();
		int saved = CalnoNiaConfig.getInstance().getVideoTime();
		assertEquals(42000.0, saved, 2000.0);
		YouTubePlayerView.Player player = (YouTubePlayerView.Player) CalnoNiaConfig.getInstance().getmTubePlayer();
		assertTrue(player.isPlaying());
		// The last two calls reload the video and seek to the saved time, e.g. "seekToMillis
		// 42000" when 42000 was saved.
		assertEquals(Arrays.asList("loadVideo yt03AbCdEfG", "seekToMillis " + saved),
				player.getCalls().subList(player.getCalls().size() - 2, player.getCalls().size()));
	}

	@Test
	public void playerWithoutTheYouTubeAppOffersGooglePlay() throws Exception {
		// The path is an embed snippet with escaped slashes; the id yt01AbCdEfG still has to be
		// found, yet with no YouTube app installed the player shows the app-version error.
		VideoYoutubeActivity player = Robolectric.buildActivity(VideoYoutubeActivity.class,
				new Intent(app(), VideoYoutubeActivity.class).putExtra("path", "<iframe src=\"http:\\/\\/www.youtube.com\\/embed\\/yt01AbCdEfG\">"))
				.setup().get();
		Thread.sleep(3600);
		TestHost.settle();
		View root = player.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(app().getString(R.string.error_youtube_app_version), TestHost.dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's positive button opens the YouTube app's store page and the player finishes.
		assertEquals("market://details?id=com.google.android.youtube", shadowOf(player).getNextStartedActivity().getDataString());
		assertTrue(player.isFinishing());
	}

	/**
	 * Runs the sign-in the intent asks for: request token, the browser on the stand-in's
	 * authorization page (which approves and sends the browser to the callback), access token.
	 */
	private static void signIn(Intent signIn) throws Exception {
		// The intent must target the request-token screen.
		assertEquals(PrepareRequestTokenActivity.class.getName(), signIn.getComponent().getClassName());
		ActivityController<PrepareRequestTokenActivity> c = Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn).setup();
		TestHost.settle();
		Intent browser = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection http = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are off so the 302 Location header can be read and passed on as the callback,
		// as a browser would.
		http.setInstanceFollowRedirects(false);
		assertEquals(302, http.getResponseCode());
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(http.getHeaderField("Location")));
		// The callback URL must resolve through the manifest's filters to the same request-token
		// screen.
		assertEquals(PrepareRequestTokenActivity.class.getName(),
				app().getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		// Pausing, delivering the callback through newIntent and resuming mirrors a browser
		// handing the URL back to a running screen; it then swaps the token and finishes.
		c.pause().newIntent(callback).resume();
		TestHost.settle();
		assertTrue(c.get().isFinishing());
	}

	private static SharedPreferences prefs() {
		// Where sign-in saves the OAuth token and secret.
		return app().getSharedPreferences("CAPreferences", Context.MODE_PRIVATE);
	}

	/** The list of the given page of the Twitter screen. */
	private static ListView page(TwitterActivity twitter, boolean players) {
		ViewPager pager = (ViewPager) twitter.findViewById(R.id.twitter_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.twitter_list);
			// Pages are found by adapter type rather than position: the players page uses
			// TwitterSeguirAdapter, the tweets page another adapter.
			if ((list.getAdapter() instanceof TwitterSeguirAdapter) == players)
				return list;
		}
		throw new AssertionError("no page");
	}

	@Test
	public void twitterFromTheMenuSignsInSavesTokensAndShowsTweetsAndPlayers() throws Exception {
		ActivityController<TwitterActivity> c = Robolectric.buildActivity(TwitterActivity.class, TestHost.fromMenu(TestHost.home(), R.string.twitter)).setup();
		// A Twitter screen with no saved tokens asks for sign-in by starting the request-token
		// screen for a result.
		Intent signIn = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// The default true makes a missing extra fail the check.
		assertFalse(signIn.getBooleanExtra("sendTweet", true));
		signIn(signIn);
		// The saved access token starts with the prefix the server hands out.
		assertTrue(prefs().getString("oauth_token", "").startsWith("900001-"));
		assertNotNull(prefs().getString("oauth_token_secret", null));
		// Pausing and resuming returns to the screen after sign-in; with tokens saved it stays
		// open and loads its pages.
		c.pause().resume();
		TestHost.settle();
		assertFalse(c.get().isFinishing());

		String tweets = TestHost.texts(page(c.get(), false));
		assertTrue(tweets, tweets.contains("¡Todo listo para la final de vuelta!"));
		assertTrue(tweets, tweets.contains("@CalnoNia"));
		assertFalse(tweets, tweets.contains("Gracias a la afición"));
		String players = TestHost.texts(page(c.get(), true));
		// Each player row shows name, position and a follow label that depends on whether the user
		// already follows that player.
		assertTrue(players, players.contains("LUIS REYES\nPORTERO\nDejar de seguir"));
		assertTrue(players, players.contains("CARLOS MENDOZA\nMEDIO\nSeguir"));

		// After a landscape change both pages must show the same text as before.
		c.configurationChange(landscape(c.get()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tweets, TestHost.texts(page(c.get(), false)));
		assertEquals(players, TestHost.texts(page(c.get(), true)));
	}

	@Test
	public void signInLeftWithBackClosesTheTwitterScreen() throws Exception {
		ActivityController<TwitterActivity> c = Robolectric.buildActivity(TwitterActivity.class).setup();
		Intent signIn = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		PrepareRequestTokenActivity login = Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn).setup().get();
		// Leaving sign-in with back finishes it; when the Twitter screen resumes it also finishes,
		// and the cancel flag in CalnoNiaConfig reads false afterwards.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		c.pause().resume();
		assertTrue(c.get().isFinishing());
		assertFalse(CalnoNiaConfig.getInstance().isTwitterCancelled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tweetRowsFitTheirText() throws Exception {
		File tweets = TestHost.sampleData("tweets");
		String json = new String(Files.readAllBytes(new File(tweets, "social_twitter.json").toPath()), "UTF-8");
		// Serves a copy of the tweets data from a separate server, with one tweet's text swapped
		// for a much longer one.
		StubServer own = TestHost.serve(tweets, "social_twitter.json", json.replace("Así fue el entrenamiento de hoy en Coapa.",
				"Convocatoria para la final de vuelta: Reyes, Solís, Mendoza y compañía viajan hoy. Entrenamiento a puerta cerrada por la tarde en Coapa."));
		try {
			signIn(new Intent(app(), PrepareRequestTokenActivity.class).putExtra("sendTweet", false));
			TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
			TestHost.settle();
			ListView list = page(twitter, false);
			int longRows = 0;
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				int lines = ((TextView) row.findViewById(R.id.tweet_text)).getLineCount();
				View cell = row.findViewById(R.id.twitter_post_cell);
				int height = cell.getLayoutParams().height;
				// Rows under three lines wrap their content, and the click area is the avatar's
				// height plus the cell's top padding twice.
				if (lines < 3) {
					assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, height);
					assertEquals(row.findViewById(R.id.tweet_user_img).getHeight() + 2 * cell.getPaddingTop(),
							row.findViewById(R.id.twitter_post_click_cell).getLayoutParams().height);
				} else {
					longRows++;
					// Three lines take the middle height dimension, more than three the full
					// height.
					assertEquals((int) app().getResources().getDimension(lines == 3 ? R.dimen.twitter_post_cell_middle_height
							: R.dimen.twitter_post_cell_height), height);
				}
			}
			// Only the lengthened tweet reaches three lines or more.
			assertEquals(1, longRows);
		} finally {
			// The extra server is stopped in finally, so a failing assertion does not leave it
			// running.
			own.stop();
		}
	}

	/** The follow label of the player's row. */
	private static View follow(TwitterActivity twitter, String nombre) {
		ListView list = page(twitter, true);
		// Finds the row by the player's name in its text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (TestHost.texts(list.getChildAt(i)).contains(nombre))
				return list.getChildAt(i).findViewById(R.id.twitter_player_follow);
		throw new AssertionError("no player " + nombre);
	}

	@Test
	public void followThenUnfollowTurnsTheLabel() throws Exception {
		signIn(new Intent(app(), PrepareRequestTokenActivity.class).putExtra("sendTweet", false));
		TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
		TestHost.settle();
		// Each tap is followed by settle and a fresh lookup of the row, so the label read is the
		// one shown after the change.
		follow(twitter, "MENDOZA").performClick();
		TestHost.settle();
		assertEquals("Dejar de seguir", TestHost.texts(follow(twitter, "MENDOZA")).trim());
		follow(twitter, "MENDOZA").performClick();
		TestHost.settle();
		assertEquals("Seguir", TestHost.texts(follow(twitter, "MENDOZA")).trim());
	}

	/** How many of the user's own tweets on the stand-in have the text. */
	private static int ownTweets(String text) throws Exception {
		// Reads the user's timeline straight from the server at the base address in the
		// calnonia.twitter system property, using the saved token.
		HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("calnonia.twitter")
				+ "1.1/statuses/user_timeline.json?screen_name=aficionado_cn").openConnection();
		http.setRequestProperty("Authorization", "OAuth oauth_token=\"" + prefs().getString("oauth_token", "") + "\"");
		InputStream in = http.getInputStream();
		// The \A delimiter makes Scanner return the whole response as one token.
		JSONArray tweets = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		int n = 0;
		for (int i = 0; i < tweets.length(); i++)
			if (tweets.getJSONObject(i).getString("text").equals(text))
				n++;
		return n;
	}

	@Test
	public void shareMenuTweetsAfterSigningInThenDirectly() throws Exception {
		YoutubeActivity yt = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
		TestHost.settle();
		ListView list = (ListView) yt.findViewById(R.id.youtube_list);
		list.getChildAt(0).findViewById(R.id.youtube_share_button).performClick();
		// Picking Twitter from the share popup while signed out starts sign-in with "sendTweet"
		// true.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_twitter).performClick();
		Intent signIn = shadowOf(yt).getNextStartedActivity();
		assertTrue(signIn.getBooleanExtra("sendTweet", false));
		signIn(signIn);
		assertEquals(app().getString(R.string.tweet_enviado), TestHost.dialogMessage());
		// The tweet is the video title, its watch URL and the handle suffix.
		String text = "Resumen: Cruz Azul 0-1 América http://www.youtube.com/watch?v=yt01AbCdEfG vía @CalnoNia";
		assertEquals(1, ownTweets(text));

		list.getChildAt(0).findViewById(R.id.youtube_share_button).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_twitter).performClick();
		// Signed in, the second share starts no activity and tweets directly, so the count rises
		// to 2.
		assertEquals(null, shadowOf(yt).getNextStartedActivity());
		TestHost.settle();
		assertEquals(app().getString(R.string.tweet_enviado), TestHost.dialogMessage());
		assertEquals(2, ownTweets(text));
	}
}
