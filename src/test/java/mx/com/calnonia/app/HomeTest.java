/*
 * Drives the launch screen and the home screen under Robolectric against the test server's data.
 * It checks that the splash hands over to home, that the results bar, slider and news list fill
 * and open their targets, and how home behaves offline, after a saved login, during a live
 * transmission, with the side menu, on reconnect, on recreation and on pull-to-refresh. Most tests
 * get their home from TestHost.home, which starts the activity and lets pending work finish.
 * Several tests first change what the server serves or what the store has saved, then call
 * TestHost.freshProcess so the screen must rebuild from that state. Tests that start their own
 * server stop it in a finally block so it does not outlive the test.
 */
package mx.com.calnonia.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import mx.com.calnonia.app.adapters.PortadaAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.fragmentAdapter.PortadaResultadosFragmentAdapter;
import mx.com.calnonia.app.fragmentAdapter.PortadaSliderFragmentAdapter;
import mx.com.calnonia.app.model.Usuario;
import mx.com.calnonia.app.utils.DeviceUtils;
import mx.com.calnonia.app.webservice.WSManager;
import mx.com.calnonia.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, home, saved member, live drop-down, menu, reconnect, recreate and pull-to-refresh, on the stand-in server's data. */
public class HomeTest extends ServerTest {

	/**
	 * One hour in milliseconds, used to place sample matches relative to the current time: -48 *
	 * HOUR is two days ago and 240 * HOUR is ten days ahead.
	 */
	private static final long HOUR = 3600000;

	@Test
	public void splashLoadsFontsAndHandsOverToHome() throws Exception {
		// setup() runs create, start and resume, so the splash has already begun its work,
		// including loading the fonts checked next, when the assertions run.
		ActivityController<CalnoNiaActivity> splash = Robolectric.buildActivity(CalnoNiaActivity.class).setup();
		assertNotNull(CalnoNiaConfig.getInstance().getRobotoBold());
		assertEquals("es", Locale.getDefault().getLanguage());
		// Advances the main looper's clock by 1.1 s so that a hand-over the splash posted with a
		// delay can run; the test expects that delay to fall within this window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// getNextStartedActivity takes the intent the splash started, if any, and the next line
		// reads its target class.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(PortadaActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void homeShowsMatchesSliderAndNewsAndOpensThem() throws Exception {
		// Serves the home sample data with partidos.json replaced by three matches: two days ago,
		// one hour ahead and ten days ahead. The one-hour match is the nearest to now and sits at
		// index 1 of the date order, which is why the bar is expected to start there.
		StubServer own = TestHost.serve(TestHost.sampleData("home"), "partidos.json", "[" + TestHost.partido(-48 * HOUR, "Liga MX", "Antes")
				+ "," + TestHost.partido(HOUR, "Liga MX", "Hoy") + "," + TestHost.partido(240 * HOUR, "Concacaf", "Después") + "]");
		try {
			PortadaActivity home = TestHost.home();
			ViewPager resultados = (ViewPager) home.findViewById(R.id.portada_resultados);
			assertEquals(3, resultados.getAdapter().getCount());
			// The bar starts at the match closest to now.
			assertEquals(1, resultados.getCurrentItem());
			// The slider is expected to hold 4 pages, taken from the sample news.
			assertEquals(4, ((ViewPager) home.findViewById(R.id.portada_slider)).getAdapter().getCount());
			LinearLayout news = (LinearLayout) home.findViewById(R.id.news_container);
			String shown = TestHost.texts(news);
			assertTrue(shown, shown.contains("Visita al hospital infantil"));
			assertTrue(shown, shown.contains("Galería: final de ida"));
			assertTrue(shown, shown.contains("Conferencia previa a la final"));
			// The date text checks that news dates are printed as day, Spanish month name and
			// year.
			assertTrue(shown, shown.contains("07 diciembre 2026"));

			// Each call taps one cell and reports which activity it opened, so one list shows that
			// plain news, galleries and videos go to different screens.
			assertEquals(DetalleNoticiaActivity.class.getName(), open(home, news, "Visita al hospital infantil"));
			assertEquals(GaleriaActivity.class.getName(), open(home, news, "Galería: final de ida"));
			assertEquals(VideoActivity.class.getName(), open(home, news, "Conferencia previa a la final"));
		} finally {
			own.stop();
		}
	}

	/** Taps the news cell holding title and returns the activity it starts. */
	private String open(PortadaActivity home, ViewGroup news, String title) throws Exception {
		// Only rows that contain a noticia_cell are considered; other rows in the container are
		// skipped by the null check.
		for (int i = 0; i < news.getChildCount(); i++) {
			View cell = news.getChildAt(i).findViewById(R.id.noticia_cell);
			if (cell != null && TestHost.texts(cell).contains(title)) {
				cell.performClick();
				// getNextStartedActivity removes the intent it returns, so each call to open sees
				// only the activity its own tap started.
				Intent started = shadowOf(home).getNextStartedActivity();
				assertNotNull(started.getExtras().get("noticia"));
				// Pausing and resuming brings home back to the foreground before the next tap, and
				// settle lets any load started on resume finish.
				home.onPause();
				home.onResume();
				TestHost.settle();
				return started.getComponent().getClassName();
			}
		}
		// Reached only when no cell shows the title, so a missing item fails with its name instead
		// of a null pointer.
		throw new AssertionError("no cell " + title);
	}

	@Test
	public void homeOfflineShowsTheSavedCache() throws Exception {
		// Fetching these two feeds while online lets WSManager save them. freshProcess then drops
		// the in-memory state, so the offline home can show only what was saved.
		WSManager.getInstance().getComunicados();
		WSManager.getInstance().getPartidosBarraResultados();
		TestHost.freshProcess();
		TestHost.setOnline(false);
		PortadaActivity home = TestHost.home();
		String shown = TestHost.texts(home.findViewById(R.id.news_container));
		assertTrue(shown, shown.contains("Visita al hospital infantil"));
		// The 7 results come from the saved copy of the default server's match feed, not from a
		// live request.
		assertEquals(7, ((ViewPager) home.findViewById(R.id.portada_resultados)).getAdapter().getCount());
	}

	@Test
	public void homeWithNothingToShowOffersRetry() throws Exception {
		// Offline with nothing saved beforehand, home has no data to show and is expected to put
		// up the connection error dialog.
		TestHost.setOnline(false);
		TestHost.home();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_conexion),
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void savedMemberIsLoggedInAgainAtStart() throws Exception {
		// Only email and password are stored. The test then expects the startup login to fill in
		// the active flag and member id from the server's answer.
		Usuario saved = new Usuario();
		saved.setEmail("socio.activo@example.com");
		saved.setPassword("aguilas2027");
		DataStore.getInstance().setUsuario(saved);
		TestHost.freshProcess();
		PortadaActivity home = TestHost.home();
		Usuario user = DataStore.getInstance().getUsuario();
		assertTrue(user.isActivo());
		assertEquals("100245", user.getIdSocio());
		// The member logo becomes visible only once the automatic login succeeded.
		assertEquals(View.VISIBLE, home.findViewById(R.id.logo_americanista).getVisibility());
	}

	@Test
	public void liveDropDownOpensThePlayerDuringTheTransmission() throws Exception {
		File data = TestHost.sampleData("live");
		// Sets the live feed's start an hour in the past, so the transmission is under way when
		// home loads.
		TestHost.liveFeed(data, -HOUR);
		StubServer live = TestHost.startServer(data);
		try {
			PortadaActivity home = TestHost.home();
			assertEquals(View.VISIBLE, home.findViewById(R.id.en_vivo).getVisibility());
			// Tapping the drop-down's image is expected to open the live player and mark in the
			// extra "from" that it came from home.
			home.findViewById(R.id.en_vivo_img).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(LiveVideoActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("home", started.getStringExtra("from"));
			// Closing hides the drop-down, and the right navbar icon shows it again.
			home.findViewById(R.id.en_vivo_close).performClick();
			assertEquals(View.GONE, home.findViewById(R.id.en_vivo).getVisibility());
			home.findViewById(R.id.navbar_right_icon).performClick();
			assertEquals(View.VISIBLE, home.findViewById(R.id.en_vivo).getVisibility());
		} finally {
			live.stop();
		}
	}

	@Test
	public void sideMenuOpensAndBackClosesIt() throws Exception {
		PortadaActivity home = TestHost.home();
		// After the menu button, the menu layout exists in the hierarchy; back must remove it
		// without finishing the activity.
		home.findViewById(R.id.menu_button).performClick();
		View menu = home.findViewById(R.id.menu_content_layout);
		assertTrue(TestHost.texts(menu).contains(home.getString(R.string.inicio)));
		home.onBackPressed();
		assertNull(home.findViewById(R.id.menu_content_layout));
		assertFalse(home.isFinishing());
		home.findViewById(R.id.menu_button).performClick();
		// Tapping a menu item also closes the menu, so the next back press finishes home.
		home.findViewById(R.id.menu_item_content_layout).performClick();
		assertNull(home.findViewById(R.id.menu_content_layout));
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void reconnectReloadsTheOpenScreen() throws Exception {
		TestHost.setOnline(false);
		TestHost.home();
		assertNull(DataStore.getInstance().getComunicados());
		TestHost.setOnline(true);
		// The broadcast reaches the listener the open screen registered. With the network back,
		// home reloads and the store now holds the 6 news items the server serves.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.settle();
		assertEquals(6, DataStore.getInstance().getComunicados().size());
	}

	@Test
	public void recreatedHomeKeepsEachSlideAndResultsPage() throws Exception {
		StubServer own = TestHost.serve(TestHost.sampleData("recreate"), "partidos.json", "[" + TestHost.partido(-48 * HOUR, "Liga MX", "Antes")
				+ "," + TestHost.partido(HOUR, "Liga MX", "Hoy") + "," + TestHost.partido(240 * HOUR, "Concacaf", "Después") + "]");
		try {
			// Built through a controller, not TestHost, so the test can call recreate on the same
			// activity.
			ActivityController<PortadaActivity> home = Robolectric.buildActivity(PortadaActivity.class).setup();
			TestHost.settle();
			home.recreate();
			TestHost.settle();
			String slides = TestHost.texts(home.get().findViewById(R.id.portada_slider));
			// Recreation must keep the slides, checked here against the title of the second slide
			// in the store.
			assertTrue(slides, slides.contains(DataStore.getInstance().getSliderImages().get(1).getTitulo()));

			// The reload is held, so the results bar shows the pages the system rebuilt.
			ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
			// Recreates while every background task is queued and never run, so the results pager
			// shows only what the system restored.
			home.recreate();
			ViewPager resultados = (ViewPager) home.get().findViewById(R.id.portada_resultados);
			assertEquals(1, resultados.getCurrentItem());
			// A page at either end of the three lacks one arrow, so the check for both arrows
			// picks out a page that is not at an end. Tapping its right arrow is expected to move
			// the pager from item 1 to item 2.
			for (int i = 0; i < resultados.getChildCount(); i++) {
				View page = resultados.getChildAt(i);
				if (page.findViewById(R.id.resultados_left_arrow).getVisibility() == View.VISIBLE
						&& page.findViewById(R.id.resultados_right_arrow).getVisibility() == View.VISIBLE)
					page.findViewById(R.id.resultados_right_arrow).performClick();
			}
			assertEquals(2, resultados.getCurrentItem());

			// After the process was killed, the slides come back from the saved news.
			String second = DataStore.getInstance().getSliderImages().get(1).getTitulo();
			TestHost.freshProcess();
			home.recreate();
			slides = TestHost.texts(home.get().findViewById(R.id.portada_slider));
			assertTrue(slides, slides.contains(second));
		} finally {
			own.stop();
		}
	}

	@Test
	public void pullToRefreshReloadsMissingTeams() throws Exception {
		PortadaActivity home = TestHost.home();
		// Clears the teams so that only the pull-to-refresh below can bring team "1" back.
		DataStore.getInstance().setEquipos(null);
		// Pulled from the news at the bottom, below the pagers.
		View scroll = home.findViewById(R.id.scrollview);
		long now = SystemClock.uptimeMillis();
		// Starts 10 px above the bottom of the scroll view, over the news, so the drag is not
		// taken by the pagers above.
		int y = scroll.getHeight() - 10;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + 300 }, { MotionEvent.ACTION_UP, y + 300 } })
			scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 100, e[1], 0));
		TestHost.settle();
		// Team "1" is present only if the refresh triggered by the drag reloaded the teams.
		assertNotNull(DataStore.getInstance().getEquipos().get("1"));
	}

	@Test
	public void phoneHomeListBindsItsHeaderWithoutRelayout() throws Exception {
		PortadaActivity home = TestHost.home();
		// The adapter's phone layout is used only on a smartphone, so this precondition guards the
		// rest of the test.
		assertTrue(DeviceUtils.isSmartPhone(home));
		PortadaAdapter list = new PortadaAdapter(home);
		list.setPartidos(DataStore.getInstance().getPartidos());
		list.setPrfAdapter(new PortadaResultadosFragmentAdapter(home.getSupportFragmentManager(), home, list.getPartidos()));
		list.setImagenes(DataStore.getInstance().getSliderImages());
		list.setPsfAdapter(new PortadaSliderFragmentAdapter(home.getSupportFragmentManager(), home));
		// A one-element array lets the anonymous observer increment a counter the test can read
		// afterwards.
		final int[] changes = { 0 };
		list.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Binding the first row with no convertView and no parent must not notify observers; any
		// notifyDataSetChanged during binding would raise the count above 0.
		list.getView(0, null, null);
		assertEquals(0, changes[0]);
	}
}
