/*
 * Exercises the match screens: the per-tournament calendar, the upcoming list, the
 * minute-by-minute detail with its summary, actions and line-up pages, and the standings, scorers
 * and team-scoring tables. It also covers offline fallback, rotation and closing a screen
 * mid-load. Three helpers shape the setup and checks. mxm rewrites the sample match's start time
 * and home goals. holdLoads replaces the AsyncTask executor with a list that only queues tasks, so
 * a test chooses when each load runs, even after its screen has closed. rows flattens a layout's
 * children into a pipe-separated string so whole rows can be compared exactly.
 */
package mx.com.calnonia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import mx.com.calnonia.app.comparators.PartidosComparator;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.fragment.DetallePartidoAlineacionFragment;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.webservice.WSManager;
import mx.com.calnonia.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calendar, upcoming matches, minute-by-minute detail and the three tables, on the stand-in server's data. */
public class MatchesTest extends ServerTest {

	/**
	 * One hour in milliseconds, used to place sample matches before or after the current time.
	 */
	private static final long HOUR = 3600000;

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the view for id is not a TextView, and NullPointerException
		// if the layout has no such view.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The sample minute-by-minute match moved to start offset ms from now, with golesLocal. */
	private static String mxm(long offset, String goles) throws Exception {
		// Reads the sample file relative to the working directory and decodes it as UTF-8, so
		// accented names survive the round trip.
		String raw = new String(Files.readAllBytes(new File("stubs/server/data/minutoaminuto.json").toPath()), "UTF-8");
		// Both replacements are plain text matches. If the sample file's start time or the spacing
		// around golesLocal changes, the text passes through unchanged and the tests that rely on
		// the new time or score fail.
		return raw.replace("2026-11-29 20:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset)))
				.replace("\"golesLocal\": \"3\"", "\"golesLocal\": \"" + goles + "\"");
	}

	/** Holds the background loads back until a test runs them. */
	private static ArrayList<Runnable> holdLoads() {
		// Final so the anonymous executor can add to it; the same list is returned to the test.
		final ArrayList<Runnable> queued = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable r) {
				// Only queues the task. Nothing runs until the test calls run, and the task a
				// screen started last is the last element.
				queued.add(r);
			}
		});
		return queued;
	}

	private static Intent detail() {
		// Every detail opened through this helper asks for match "1" from the sample
		// minute-by-minute data.
		return new Intent(RuntimeEnvironment.getApplication(), MXMDetallePartidoActivity.class).putExtra("partido", "1");
	}

	private static String rows(ViewGroup container) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < container.getChildCount(); i++)
			sb.append(TestHost.texts(container.getChildAt(i)).replace('\n', ' ').trim()).append('|');
		return sb.toString();
	}

	@Test
	public void calendarFromMenuShowsOnePagePerTournament() throws Exception {
		CalendarioResultadosActivity cal = TestHost.openFromMenu(TestHost.home(), R.string.calendario_resultados, CalendarioResultadosActivity.class);
		ViewPager pager = (ViewPager) cal.findViewById(R.id.calendario_view_pager);
		// The sample data holds two tournaments. Names are sorted alphabetically, so Concacaf is
		// the first page and the left button is hidden there.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Concacaf", text(cal, R.id.calendario_indicator_text));
		assertEquals(View.INVISIBLE, cal.findViewById(R.id.calendario_left_button).getVisibility());
		String shown = TestHost.texts(pager);
		assertTrue(shown, shown.contains("ESTADIO ROMMEL FERNÁNDEZ") && shown.contains("San Miguelito"));
		cal.findViewById(R.id.calendario_right_button).performClick();
		TestHost.settle();
		assertEquals("Liga MX", text(cal, R.id.calendario_indicator_text));
		assertEquals(View.INVISIBLE, cal.findViewById(R.id.calendario_right_button).getVisibility());
		// Takes the pager's last child as the page just shown, whose list holds 5 matches starting
		// with Jornada 17.
		ListView list = (ListView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.calendario_list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Jornada 17", ((Partido) list.getAdapter().getItem(0)).getNombreJornada());
	}

	@Test
	public void tournamentsAreGroupedAndSortedByDate() {
		// The four matches are given out of date order: 5 h ahead, 5 h ago, 1 h ahead and now.
		ArrayList<Partido> all = WSManager.getInstance().parsePartidosBarraResultados("[" + TestHost.partido(5 * HOUR, "Liga MX", "C") + ","
				+ TestHost.partido(-5 * HOUR, "Liga MX", "A") + "," + TestHost.partido(HOUR, "Copa", "B") + "," + TestHost.partido(0, "Liga MX", "B") + "]");
		assertEquals(4, all.size());
		// Tournament names are expected without duplicates and in alphabetical order.
		assertEquals("[Copa, Liga MX]", DataStore.getInstance().getNombresTorneo().toString());
		// Within Liga MX the order is by date: A (5 h ago), B (now), C (5 h ahead).
		ArrayList<Partido> liga = DataStore.getInstance().getPartidosByCompeticion("Liga MX");
		assertEquals("A", liga.get(0).getLocal().getNombre());
		assertEquals("B", liga.get(1).getLocal().getNombre());
		assertEquals("C", liga.get(2).getLocal().getNombre());
		// Empty input yields null, not an empty list.
		assertNull(WSManager.getInstance().parsePartidosBarraResultados(""));
		// A match without a date goes after a dated one, whichever side it is on.
		assertEquals(1, new PartidosComparator().compare(new Partido(), liga.get(0)));
		assertEquals(-1, new PartidosComparator().compare(liga.get(0), new Partido()));
		assertEquals(0, new PartidosComparator().compare(new Partido(), new Partido()));
	}

	@Test
	public void calendarFallsBackToTheSavedMatchesWhenTheConnectionDrops() throws Exception {
		// Saves a one-match Copa feed under the key the calendar falls back to.
		DataStore.getInstance().saveCache("PARTIDOS_LIGA", "[" + TestHost.partido(HOUR, "Copa", "B") + "]");
		ArrayList<Runnable> queued = holdLoads();
		CalendarioResultadosActivity cal = Robolectric.buildActivity(CalendarioResultadosActivity.class).setup().get();
		TestHost.setOnline(false);
		// The calendar's load is the first queued task. It runs only after the network is switched
		// off, so it must use the saved feed, whose only tournament is Copa.
		queued.get(0).run();
		TestHost.settle();
		assertEquals("Copa", text(cal, R.id.calendario_indicator_text));
	}

	@Test
	public void upcomingFromMenuListsOnlyLaterMatchesAndATapOpensTheDetail() throws Exception {
		// Three matches: two hours ago, tomorrow and ten days ahead. Only the two later ones
		// should be listed.
		StubServer own = TestHost.serve(TestHost.sampleData("proximos"), "partidos.json", "[" + TestHost.partido(-2 * HOUR, "Liga MX", "Pasado")
				+ "," + TestHost.partido(24 * HOUR, "Liga MX", "Mañana") + "," + TestHost.partido(240 * HOUR, "Concacaf", "Después") + "]");
		try {
			MXMProximosActivity proximos = TestHost.openFromMenu(TestHost.home(), R.string.proximos, MXMProximosActivity.class);
			ListView list = (ListView) proximos.findViewById(R.id.mxm_list);
			assertEquals(2, list.getAdapter().getCount());
			String shown = TestHost.texts(list);
			// The tournament is shown upper-cased, and the past match must be absent.
			assertTrue(shown, shown.contains("Mañana") && shown.contains("CONCACAF") && !shown.contains("Pasado"));
			list.performItemClick(list.getChildAt(0), 0, 0);
			Intent detail = shadowOf(proximos).getNextStartedActivity();
			assertEquals(MXMDetallePartidoActivity.class.getName(), detail.getComponent().getClassName());
			// The detail receives the match date as its "partido" extra. Index 1 in the store is
			// tomorrow's match, the first one listed.
			assertEquals(DataStore.getInstance().getPartidos().get(1).getFecha(), detail.getStringExtra("partido"));
		} finally {
			own.stop();
		}
	}

	@Test
	public void detailShowsSummaryActionsAndLineUps() throws Exception {
		MXMDetallePartidoActivity d = TestHost.start(MXMDetallePartidoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MXMDetallePartidoActivity.class).putExtra("partido", "1"));
		assertEquals("LIGA MX", text(d, R.id.mxm_resumen_competicion));
		assertEquals("29 NOV 2026", text(d, R.id.mxm_resumen_date));
		assertNotNull(((ImageView) d.findViewById(R.id.mxm_resumen_local_img)).getDrawable());
		assertNotNull(((ImageView) d.findViewById(R.id.mxm_resumen_visitante_img)).getDrawable());
		// Home goals are listed latest first: 81, 58, then 12 minutes.
		assertEquals("81 min Á. Zendejas|58 min H. Martín|12 min H. Martín|",
				rows((ViewGroup) d.findViewById(R.id.mxm_resumen_local_goles_layout)));
		// Tapping the actions tab moves the detail's pager and underlines the centre tab
		// indicator.
		d.findViewById(R.id.acciones_layout).performClick();
		TestHost.settle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.envivo_indicator_center_underline).getVisibility());
		assertEquals("América vs Tigres UANL", text(d, R.id.acciones_partido));
		assertTrue(rows((ViewGroup) d.findViewById(R.id.mxm_acciones_acciones_layout)).startsWith(
				"1' Inicia el partido en el Estadio Azteca.|12' ¡Gol! H. Martín remata de cabeza.|45' Medio tiempo.|58'"));
		assertTrue(rows((ViewGroup) d.findViewById(R.id.mxm_acciones_acciones_layout)).endsWith(
				"|Cambio en Tigres: entra O. Ibáñez.|81' ¡Gol! Á. Zendejas define cruzado.|90' Final del partido: América 3-0 Tigres.|"));
		// The line-up tab is the third page, item 2, of the detail pager.
		d.findViewById(R.id.alineacion_layout).performClick();
		TestHost.settle();
		assertEquals(2, ((ViewPager) d.findViewById(R.id.detalle_partido_view_pager)).getCurrentItem());
		assertEquals("1 POR L. Malagón|4 DEF S. Cáceres|6 MED J. dos Santos|9 DEL H. Martín|",
				rows((ViewGroup) d.findViewById(R.id.alineacion_local_titulares_layout)));
		assertEquals("14 DEF J. Angulo|27 DEL O. Ibáñez|", rows((ViewGroup) d.findViewById(R.id.alineacion_visitante_suplentes_layout)));
	}

	@Test
	public void closedScreensStopListeningAndDropTheirLoad() throws Exception {
		// queued collects every task the screens start; loads keeps the one each screen started,
		// for running later.
		ArrayList<Runnable> queued = holdLoads(), loads = new ArrayList<Runnable>();
		ArrayList<Activity> closed = new ArrayList<Activity>();
		for (ActivityController<?> c : Arrays.<ActivityController<?>>asList(Robolectric.buildActivity(CalendarioResultadosActivity.class),
				Robolectric.buildActivity(EstadisticasGoleoEquiposActivity.class), Robolectric.buildActivity(MXMProximosActivity.class),
				Robolectric.buildActivity(MXMDetallePartidoActivity.class, detail()), Robolectric.buildActivity(EstadisticasGeneralActivity.class),
				Robolectric.buildActivity(EstadisticasGoleoActivity.class))) {
			c.setup();
			// Taken right after setup, the last queued task is the load this screen just started.
			loads.add(queued.get(queued.size() - 1));
			// The screen goes through pause, stop and destroy before its load has run.
			c.pause().stop().destroy();
			closed.add(c.get());
			// Each screen must clear the shared connectivity listener when it closes, so the check
			// runs inside the loop.
			assertNull(CalnoNiaConfig.getInstance().connectivityListener);
		}
		// Their downloads end after they closed, and put nothing on their screens.
		for (Runnable load : loads)
			load.run();
		TestHost.settle();
		// Null adapters show that the late results were not attached to the closed screens;
		// indexes follow the order of the list above.
		assertNull(((ViewPager) closed.get(0).findViewById(R.id.calendario_view_pager)).getAdapter());
		assertNull(((ListView) closed.get(1).findViewById(R.id.estadisticas_general_list)).getAdapter());
		assertNull(((ListView) closed.get(2).findViewById(R.id.mxm_list)).getAdapter());
		assertNull(((ListView) closed.get(4).findViewById(R.id.estadisticas_general_list)).getAdapter());
		assertNull(((ListView) closed.get(5).findViewById(R.id.estadisticas_general_list)).getAdapter());
	}

	@Test
	public void calendarAndLineUpsOutliveARotation() throws Exception {
		ActivityController<CalendarioResultadosActivity> cal = Robolectric.buildActivity(CalendarioResultadosActivity.class).setup();
		TestHost.settle();
		cal.recreate();
		TestHost.settle();
		String shown = TestHost.texts(cal.get().findViewById(R.id.calendario_view_pager));
		assertTrue(shown, shown.contains("ESTADIO ROMMEL FERNÁNDEZ"));
		ActivityController<MXMDetallePartidoActivity> dc = Robolectric.buildActivity(MXMDetallePartidoActivity.class, detail()).setup();
		TestHost.settle();
		dc.recreate();
		TestHost.settle();
		assertEquals("LIGA MX", text(dc.get(), R.id.mxm_resumen_competicion));
		// The system brings a page back from its class name and arguments alone.
		MXMDetallePartidoActivity d = TestHost.start(MXMDetallePartidoActivity.class, detail());
		// Fragment.instantiate builds the page from its class name and the argument bundle
		// newInstance produced, so the line-up must render from those arguments alone.
		Fragment lineUps = Fragment.instantiate(d, DetallePartidoAlineacionFragment.class.getName(),
				DetallePartidoAlineacionFragment.newInstance(d, WSManager.getInstance().minutoAMinutoJSON()).getArguments());
		d.getSupportFragmentManager().beginTransaction().add(lineUps, "alineacion").commit();
		// Runs the add now so the fragment's view exists for the assertion below.
		d.getSupportFragmentManager().executePendingTransactions();
		assertEquals("1 POR L. Malagón|4 DEF S. Cáceres|6 MED J. dos Santos|9 DEL H. Martín|",
				rows((ViewGroup) lineUps.getView().findViewById(R.id.alineacion_local_titulares_layout)));
	}

	@Test
	public void leavingTheDetailWhileItLoadsLeavesNoProgressDialog() throws Exception {
		ArrayList<Runnable> queued = holdLoads();
		ActivityController<MXMDetallePartidoActivity> c = Robolectric.buildActivity(MXMDetallePartidoActivity.class, detail()).setup();
		// The last dialog shown at this point is the detail's loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		c.pause();
		// Runs the load while the screen is paused. Resuming then starts a second load, which is
		// also run, and the dialog must be hidden afterwards while the score still shows the
		// sample's 3 goals.
		queued.get(queued.size() - 1).run();
		shadowOf(Looper.getMainLooper()).idle();
		c.resume();
		queued.get(queued.size() - 1).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		assertEquals("3", text(c.get(), R.id.mxm_resumen_local_goles));
	}

	/** Shows the detail of a match that started offset ms ago, changes its score on the server, lets 61 s pass. */
	private String[] scoreAfterAMinute(long offset) throws Exception {
		// Each call copies the minute-by-minute sample data so this test's score edits stay in its
		// own server.
		File data = TestHost.sampleData("mxm");
		// The match started offset ms ago with a home score of 1.
		StubServer own = TestHost.serve(data, "minutoaminuto.json", mxm(-offset, "1"));
		try {
			MXMDetallePartidoActivity d = TestHost.start(MXMDetallePartidoActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MXMDetallePartidoActivity.class).putExtra("partido", "1"));
			assertEquals("1", text(d, R.id.mxm_resumen_local_goles));
			// The server's copy now says 2 goals, but the screen changes only when it reloads.
			TestHost.write(data, "minutoaminuto.json", mxm(-offset, "2"));
			// After 55 s the first minute has not passed, so before should still read 1; 6 s more
			// reach 61 s, past one minute.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
			TestHost.settle();
			String before = text(d, R.id.mxm_resumen_local_goles);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			TestHost.settle();
			return new String[] { before, text(d, R.id.mxm_resumen_local_goles), text(d, R.id.mxm_resumen_estado) };
		} finally {
			own.stop();
		}
	}

	@Test
	public void aPlayingMatchReloadsEveryMinute() throws Exception {
		// A start one hour ago counts as in play, so the reload picks up the new score.
		String[] shown = scoreAfterAMinute(HOUR);
		assertEquals("1", shown[0]);
		assertEquals("2", shown[1]);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.en_juego), shown[2]);
	}

	@Test
	public void aFinishedMatchIsNotReloaded() throws Exception {
		// A start 24 hours ago counts as finished, so no reload happens and the score stays 1.
		String[] shown = scoreAfterAMinute(24 * HOUR);
		assertEquals("1", shown[1]);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.terminado), shown[2]);
	}

	@Test
	public void standingsFromMenuShowDateRoundAndLeader() throws Exception {
		// Three Liga MX matches: two days ago, two hours ahead and ten days ahead.
		StubServer own = TestHost.serve(TestHost.sampleData("tabla"), "partidos.json", "[" + TestHost.partido(-48 * HOUR, "Liga MX", "A")
				+ "," + TestHost.partido(2 * HOUR, "Liga MX", "B") + "," + TestHost.partido(240 * HOUR, "Liga MX", "C") + "]");
		EstadisticasGeneralActivity t;
		try {
			// The server is stopped right after the table opens, so the assertions read only what
			// the screen already shows.
			t = TestHost.openFromMenu(TestHost.home(), R.string.estadisticas_general, EstadisticasGeneralActivity.class);
		} finally {
			own.stop();
		}
		// The round of the match closest to now, and today in Spanish.
		assertEquals("J2", text(t, R.id.estadisticas_general_jornada));
		// Today's date is formatted with the Spanish locale, for example a full lower-case month
		// name.
		assertEquals(new SimpleDateFormat("dd MMMM yyyy", new Locale("es")).format(new Date()), text(t, R.id.estadisticas_general_date));
		assertEquals("Líder: América", text(t, R.id.estadisticas_general_lider));
		ListView list = (ListView) t.findViewById(R.id.estadisticas_general_list);
		assertEquals(5, list.getAdapter().getCount());
		// The first row is checked in full: position, team and the stat columns, joined by spaces.
		assertEquals("1 América 17 12 3 2 35 14 21 39", TestHost.texts(list.getChildAt(0)).replace('\n', ' ').trim());
		assertEquals(View.VISIBLE, t.findViewById(R.id.header_general).getVisibility());
	}

	@Test
	public void scorersFromMenuShowTheirLeader() throws Exception {
		EstadisticasGoleoActivity t = TestHost.openFromMenu(TestHost.home(), R.string.estadisticas_goleo, EstadisticasGoleoActivity.class);
		assertEquals("Líder: H. Martín", text(t, R.id.estadisticas_general_lider));
		ListView list = (ListView) t.findViewById(R.id.estadisticas_general_list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("2 A. Gignac Tigres UANL 12 7 2 1 1 3", TestHost.texts(list.getChildAt(1)).replace('\n', ' ').trim());
	}

	@Test
	public void teamScoringFromMenuShowsItsLeader() throws Exception {
		EstadisticasGoleoEquiposActivity t = TestHost.openFromMenu(TestHost.home(), R.string.estadisticas_equipos, EstadisticasGoleoEquiposActivity.class);
		assertEquals("Líder: América", text(t, R.id.estadisticas_general_lider));
		ListView list = (ListView) t.findViewById(R.id.estadisticas_general_list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("1 América 35 17 2.06", TestHost.texts(list.getChildAt(0)).replace('\n', ' ').trim());
		// Calling the callback directly is expected to add the banner, leaving exactly one child
		// in the banner layout.
		t.onReceived();
		assertEquals(1, ((ViewGroup) t.findViewById(R.id.banner_layout)).getChildCount());
	}

	@Test
	public void scorersOfflineShowTheSavedTableOrSayThereIsNoConnection() throws Exception {
		TestHost.setOnline(false);
		// With no network and nothing saved, the scorers screen shows the connection error.
		EstadisticasGoleoActivity none = TestHost.start(EstadisticasGoleoActivity.class, new Intent());
		assertEquals(none.getString(R.string.error_conexion), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		TestHost.setOnline(true);
		// Fetching the scorers online saves them; after freshProcess the offline screen must
		// rebuild the leader and its 4 rows from that saved copy.
		WSManager.getInstance().getEstadisticasGoleo();
		TestHost.freshProcess();
		TestHost.setOnline(false);
		EstadisticasGoleoActivity t = TestHost.start(EstadisticasGoleoActivity.class, new Intent());
		assertEquals("Líder: H. Martín", text(t, R.id.estadisticas_general_lider));
		assertEquals(4, ((ListView) t.findViewById(R.id.estadisticas_general_list)).getAdapter().getCount());
	}
}
