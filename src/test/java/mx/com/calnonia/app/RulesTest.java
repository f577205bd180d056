/*
 * Robolectric unit tests of CalnoNiaConfig's date helpers and one WSManager parser, each run after
 * TestHost.freshProcess.
 */
package mx.com.calnonia.app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.webservice.WSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the home rests on: closest match, Spanish dates, feed parsing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void fresh() throws Exception {
		TestHost.freshProcess();
	}

	/**
	 * The match date is now plus offset milliseconds, written in the same pattern that
	 * getClosestDateFromArray is given below.
	 */
	private static Partido partido(long offset) {
		Partido p = new Partido();
		p.setFecha(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(System.currentTimeMillis() + offset)));
		return p;
	}

	@Test
	public void closestMatchIsTheNearestInTimePastOrFuture() {
		long hour = 3600000;
		ArrayList<Partido> partidos = new ArrayList<Partido>(Arrays.asList(partido(-72 * hour), partido(-2 * hour),
				partido(5 * hour), partido(120 * hour)));
		// Offsets -72 h, -2 h, +5 h and +120 h: -2 h is the nearest, at index 1; after removing it
		// the list is -72 h, +5 h, +120 h and +5 h, again index 1, wins, so past and future dates
		// both count by distance.
		assertEquals(1, CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
		partidos.remove(1);
		assertEquals(1, CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
	}

	@Test
	public void datesReadInSpanish() {
		assertEquals("05 marzo 2014", CalnoNiaConfig.getInstance().spanishMonhts("05-03-2014"));
		// A bare "-12-" still has its month segment turned into the Spanish name, with the dashes
		// becoming spaces.
		assertEquals(" diciembre ", CalnoNiaConfig.getInstance().spanishMonhts("-12-"));
		assertEquals("05 mar 2014", CalnoNiaConfig.getInstance().spanishShortMonths("05-03-2014"));
	}

	@Test
	public void feedsRejectBadInput() {
		// Malformed JSON yields null instead of an exception.
		assertNull(WSManager.getInstance().parseGalerias("{"));
	}
}
