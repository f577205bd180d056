package mx.com.calnonia.app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.webservice.WSManager;
import mx.com.calnonia.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the home rests on: closest match, Spanish dates, feed parsing, membership login. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void fresh() throws Exception {
		TestHost.freshProcess();
	}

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
		assertEquals(1, CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
		partidos.remove(1);
		assertEquals(1, CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
	}

	@Test
	public void datesReadInSpanish() {
		assertEquals("05 marzo 2014", CalnoNiaConfig.getInstance().spanishMonhts("05-03-2014"));
		assertEquals(" diciembre ", CalnoNiaConfig.getInstance().spanishMonhts("-12-"));
		assertEquals("05 mar 2014", CalnoNiaConfig.getInstance().spanishShortMonths("05-03-2014"));
	}

	@Test
	public void feedsParseGoodInputAndRejectEmptyOrBad() throws Exception {
		WSManager ws = WSManager.getInstance();
		assertNull(ws.parseComunicados(""));
		assertNull(ws.parseGalerias("{"));
		assertNull(ws.parsePartidosBarraResultados(""));
		assertNull(ws.parseEnVivo(""));
		String comunicados = new String(Files.readAllBytes(new File("stubs/server/data/comunicados.json").toPath()), "UTF-8");
		assertEquals(6, ws.parseComunicados(comunicados).size());
		assertEquals(4, DataStore.getInstance().getSliderImages().size());
		String partidos = new String(Files.readAllBytes(new File("stubs/server/data/partidos.json").toPath()), "UTF-8");
		assertEquals(7, ws.parsePartidosBarraResultados(partidos).size());
		assertEquals(Arrays.asList("Concacaf", "Liga MX"), DataStore.getInstance().getNombresTorneo());
		assertEquals(5, DataStore.getInstance().getPartidosByCompeticion("Liga MX").size());
	}

	@Test
	public void loginRefusesAWrongPasswordAndFlagsAnExpiredMember() throws Exception {
		StubServer server = TestHost.startServer(new File("stubs/server/data"));
		try {
			assertNull(WSManager.getInstance().loginAmericanista("socio.activo@example.com", "otra"));
			assertNull(WSManager.getInstance().loginAmericanista("nadie@example.com", "aguilas2027"));
			assertTrue(WSManager.getInstance().loginAmericanista("socio.activo@example.com", "aguilas2027").isActivo());
			assertFalse(WSManager.getInstance().loginAmericanista("socio.vencido@example.com", "aguilas2025").isActivo());
		} finally {
			server.stop();
		}
	}
}
