package mx.com.calnonia.app.webservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import mx.com.calnonia.app.CalnoNiaApplication;
import mx.com.calnonia.app.comparators.AccionesPartidoComparator;
import mx.com.calnonia.app.comparators.GolesComparator;
import mx.com.calnonia.app.comparators.ImagesComparator;
import mx.com.calnonia.app.comparators.NoticiasComparator;
import mx.com.calnonia.app.comparators.PartidosComparator;
import mx.com.calnonia.app.config.CacheConstants;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.config.FeedsConstants;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.model.AccionPartido;
import mx.com.calnonia.app.model.EnVivo;
import mx.com.calnonia.app.model.Equipo;
import mx.com.calnonia.app.model.Estadio;
import mx.com.calnonia.app.model.Gol;
import mx.com.calnonia.app.model.Imagen;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.model.TwitterPlayer;
import mx.com.calnonia.app.model.PictureComplement;
import mx.com.calnonia.app.model.TorneoJugador;
import mx.com.calnonia.app.model.TablaGeneralItem;
import mx.com.calnonia.app.model.TablaGoleoEquiposItem;
import mx.com.calnonia.app.model.TablaGoleoItem;
import mx.com.calnonia.app.model.Usuario;
import mx.com.calnonia.app.model.YoutubeChannel;
import mx.com.calnonia.app.model.YoutubeVideo;
import mx.com.calnonia.app.twitter.TwitterUtils;

import twitter4j.TwitterException;

/**
 * Client of the club server. Every feed is JSON and is found by its title in the feed of feeds
 * (feeds.json under CalnoNiaConfig.getServerUrl()); membership calls go to fixed paths under the
 * same base. A get* call downloads, saves the raw text with DataStore.saveCache under the tag its
 * callers read back, parses it with the matching parse* and stores the result in DataStore.
 */
public class WSManager {

	/** Feed titles that FeedsConstants has no entry for. */
	private static final String FEED_EQUIPOS = "Equipos";
	private static final String FEED_EN_VIVO = "En vivo";

	/** Feed title of the "Crea tu foto" overlays; FeedsConstants has no entry for it. */
	private static final String FEED_PICTURE_COMPLEMENTS = "Crea tu foto";

	private static final String FEEDS_PATH = "feeds.json";
	private static final String LOGIN_PATH = "americanista/login";

	private static final String FECHA_PARTIDO = "dd-MM-yyyy HH:mm";
	private static final String FECHA = "yyyy-MM-dd HH:mm:ss";
	private static final String FECHA_VIGENCIA = "yyyy-MM-dd";

	/** The channel's YouTube user name, its Data API key and the videos asked for per page. */
	private static final String YOUTUBE_USER = "CalnoNiaOficial";
	private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
	private static final int YOUTUBE_PAGE = 10;

	private static WSManager instance;

	public static WSManager getInstance() {
		if (instance == null) {
			instance = new WSManager();
		}
		return instance;
	}

	public ArrayList<Partido> getPartidosBarraResultados() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.CALENDARIO);
		ArrayList<Partido> partidos = saved(CacheConstants.PARTIDOS_LIGA, raw,
				saved(CacheConstants.PARTIDOS, raw, parsePartidosBarraResultados(raw)));
		if (partidos != null) {
			DataStore.getInstance().setPartidos(partidos);
		}
		return partidos;
	}

	/**
	 * Matches sorted by date, oldest first; also groups them by competicion into
	 * DataStore.partidosCompeticion. Team crests missing in the feed are taken from
	 * DataStore.getEquipos() by team id.
	 */
	public ArrayList<Partido> parsePartidosBarraResultados(String raw) {
		try {
			JSONArray array = new JSONArray(raw);
			ArrayList<Partido> partidos = new ArrayList<Partido>();
			HashMap<String, ArrayList<Partido>> competiciones = new HashMap<String, ArrayList<Partido>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Partido p = new Partido();
				p.setFecha(o.getString("fecha"));
				p.setFechaMX(date(p.getFecha(), FECHA_PARTIDO));
				p.setCompeticion(o.optString("competicion", ""));
				p.setNombreJornada(o.optString("nombreJornada", ""));
				p.setGolesLocal(o.optString("golesLocal", ""));
				p.setGolesVisitante(o.optString("golesVisitante", ""));
				p.setEstado(o.optString("estado", ""));
				p.setStatus(o.optString("status", ""));
				Estadio estadio = new Estadio();
				estadio.setNombre(o.optString("estadio", ""));
				p.setEstadio(estadio);
				p.setLocal(parseEquipo(o.optJSONObject("local")));
				p.setVisitante(parseEquipo(o.optJSONObject("visitante")));
				p.setPlaying(isPlaying(p.getFechaMX()));
				if (p.getFechaMX() == null) {
					continue;
				}
				partidos.add(p);
				if (!competiciones.containsKey(p.getCompeticion())) {
					competiciones.put(p.getCompeticion(), new ArrayList<Partido>());
				}
				competiciones.get(p.getCompeticion()).add(p);
			}
			Collections.sort(partidos, new PartidosComparator());
			DataStore.getInstance().setPartidosCompeticion(competiciones);
			return partidos;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Returns java.lang.Void (always null): the teams go to DataStore.setEquipos.
	 */
	public Void getEquiposLiga() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FEED_EQUIPOS);
		HashMap<String, Equipo> equipos = saved(CacheConstants.EQUIPOS, raw, parseEquipos(new HashMap<String, Equipo>(), raw));
		if (equipos != null) {
			DataStore.getInstance().setEquipos(equipos);
		}
		return null;
	}

	/**
	 * Adds the teams of raw to equipos, keyed by team id, and returns equipos.
	 */
	public HashMap<String, Equipo> parseEquipos(HashMap<String, Equipo> equipos, String raw) {
		try {
			JSONArray array = new JSONArray(raw);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				equipos.put(o.getString("id"), parseEquipo(o));
			}
			return equipos;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Press releases by position. The first four are also the home slider
	 * (DataStore.setSliderImages); the whole list goes to DataStore.setComunicados.
	 */
	public ArrayList<Noticia> getComunicados() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.COMUNICADOS);
		return saved(CacheConstants.COMUNICADOS, raw, parseComunicados(raw));
	}

	public ArrayList<Noticia> parseComunicados(String raw) {
		try {
			ArrayList<Noticia> comunicados = parseNoticias(raw);
			DataStore.getInstance().setSliderImages(new ArrayList<Noticia>(comunicados.subList(0, Math.min(4, comunicados.size()))));
			DataStore.getInstance().setComunicados(comunicados);
			return comunicados;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Galleries by position, each with its images by position. Stores nothing: callers put the
	 * result where it belongs.
	 */
	public ArrayList<Noticia> getGalerias() throws NoInternetConnection, NetworkException {
		return getGaleriasFeed(FeedsConstants.GALERIAS, CacheConstants.GALERIAS);
	}

	/**
	 * Parser shared by the galleries, member galleries, wallpapers and promotions feeds.
	 */
	public ArrayList<Noticia> parseGalerias(String raw) {
		try {
			return parseNoticias(raw);
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Videos by position; also stored with DataStore.setVideos.
	 */
	public ArrayList<Noticia> getVideosJSON(Context context) throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.VIDEOS);
		try {
			return saved(CacheConstants.VIDEOS, raw, parseVideosJSON(raw, context));
		} catch (JSONException e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * Returns null for "" (nothing cached); malformed JSON throws. A non-null result is also
	 * stored with DataStore.setVideos.
	 */
	public ArrayList<Noticia> parseVideosJSON(String raw, Context context) throws JSONException {
		if (raw == null || raw.length() == 0) {
			return null;
		}
		ArrayList<Noticia> videos = parseNoticias(raw);
		DataStore.getInstance().setVideos(videos);
		return videos;
	}

	public EnVivo getEnVivoInfo() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FEED_EN_VIVO);
		EnVivo enVivo = saved(CacheConstants.EN_VIVO, raw, parseEnVivo(raw));
		if (enVivo != null) {
			DataStore.getInstance().setEnVivo(enVivo);
		}
		return enVivo;
	}

	public EnVivo parseEnVivo(String raw) {
		try {
			JSONObject o = new JSONObject(raw);
			EnVivo enVivo = new EnVivo();
			enVivo.setInitialDate(date(o.optString("initialDate"), FECHA));
			enVivo.setFinalDate(date(o.optString("finalDate"), FECHA));
			enVivo.setTransmitionInit(date(o.optString("transmitionInit"), FECHA));
			enVivo.setTransmitionFinal(date(o.optString("transmitionFinal"), FECHA));
			enVivo.setTransmitionImg(o.optString("transmitionImg", null));
			enVivo.setTransmitionUrl(o.optString("transmitionUrl", null));
			enVivo.setNotificationInit(date(o.optString("notificationInit"), FECHA));
			enVivo.setNotificationFinal(date(o.optString("notificationFinal"), FECHA));
			enVivo.setNotificationImage(o.optString("notificationImage", null));
			return enVivo;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * The home list: press releases not shown in the slider, galleries and videos, newest first.
	 * Any argument may be null.
	 */
	public ArrayList<Noticia> configNoticiasPortada(ArrayList<Noticia> comunicados, ArrayList<Noticia> galerias,
			ArrayList<Noticia> videos) {
		ArrayList<Noticia> notas = new ArrayList<Noticia>();
		ArrayList<Noticia> slider = DataStore.getInstance().getSliderImages();
		if (comunicados != null) {
			for (Noticia n : comunicados) {
				if (slider == null || !slider.contains(n)) {
					notas.add(n);
				}
			}
		}
		if (galerias != null) {
			notas.addAll(galerias);
		}
		if (videos != null) {
			notas.addAll(videos);
		}
		Collections.sort(notas, new Comparator<Noticia>() {
			@Override
			public int compare(Noticia lhs, Noticia rhs) {
				String f1 = lhs.getFecha() == null ? "" : lhs.getFecha();
				String f2 = rhs.getFecha() == null ? "" : rhs.getFecha();
				return f2.compareTo(f1);
			}
		});
		return notas;
	}

	/**
	 * Downloads the feed named title in the feed of feeds. The feed of feeds is read once per
	 * process (kept in DataStore's response cache under FEED_OF_FEEDS, saved to disk as well).
	 */
	@SuppressWarnings("unchecked")
	private String getFeed(String title) throws NoInternetConnection, NetworkException {
		String base = CalnoNiaConfig.getInstance().getServerUrl();
		HashMap<String, String> feeds = (HashMap<String, String>) DataStore.getInstance().getFromCache(CacheConstants.FEED_OF_FEEDS);
		if (feeds == null) {
			String raw = fetch(base + FEEDS_PATH, null);
			try {
				JSONArray array = new JSONArray(raw);
				feeds = new HashMap<String, String>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					feeds.put(o.getString("titulo"), o.getString("url"));
				}
			} catch (Exception e) {
				throw new NetworkException(e);
			}
			DataStore.getInstance().saveCache(CacheConstants.FEED_OF_FEEDS, raw);
			DataStore.getInstance().updateCacheResponse(CacheConstants.FEED_OF_FEEDS, feeds);
		}
		String url = feeds.get(title);
		if (url == null) {
			throw new NetworkException(new IllegalArgumentException("No feed " + title));
		}
		try {
			return fetchOk(new URL(new URL(base), url).toString());
		} catch (MalformedURLException e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * GET url, or POST the form body when it is not null. Returns the body of a 2xx answer and
	 * null for 401/403; any other answer or IO error is a NetworkException.
	 */
	private String fetch(String url, String form) throws NoInternetConnection, NetworkException {
		if (!Connectivity.isConnected(CalnoNiaApplication.getCalnoNiaContext())) {
			throw new NoInternetConnection();
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
				return null;
			}
			if (code < 200 || code >= 300) {
				throw new NetworkException(new IOException("HTTP " + code + " " + url));
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Saves raw under tag when it parsed (parsed not null); returns parsed. */
	private <T> T saved(String tag, String raw, T parsed) {
		if (parsed != null) {
			DataStore.getInstance().saveCache(tag, raw);
		}
		return parsed;
	}

	/**
	 * The list shape shared by press releases, galleries and videos, sorted by position.
	 */
	private ArrayList<Noticia> parseNoticias(String raw) throws JSONException {
		JSONArray array = new JSONArray(raw);
		ArrayList<Noticia> noticias = new ArrayList<Noticia>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Noticia n = new Noticia();
			n.setId(o.optString("id", null));
			n.setTitulo(o.optString("titulo", ""));
			n.setSubTitle(o.optString("subTitle", ""));
			n.setFecha(o.optString("fecha", null));
			n.setImage(o.optString("image", null));
			n.setThumbnail(o.optString("thumbnail", null));
			n.setPublicado(o.optString("publicado", null));
			n.setContenido(o.optString("contenido", null));
			n.setEnlaceUrl(o.optString("enlaceUrl", null));
			n.setVideo(o.optString("video", null));
			n.setVideoDuration(o.optString("videoDuration", null));
			n.setPosition(o.optInt("position", i));
			JSONArray imagenes = o.optJSONArray("imagenesGaleria");
			if (imagenes != null) {
				ArrayList<Imagen> galeria = new ArrayList<Imagen>();
				for (int j = 0; j < imagenes.length(); j++) {
					JSONObject img = imagenes.getJSONObject(j);
					Imagen imagen = new Imagen();
					imagen.setImgUrl(img.getString("imgUrl"));
					imagen.setPosition(img.optInt("position", j));
					galeria.add(imagen);
				}
				Collections.sort(galeria, new ImagesComparator());
				n.setImagenesGaleria(galeria);
			}
			noticias.add(n);
		}
		Collections.sort(noticias, new NoticiasComparator());
		return noticias;
	}

	/**
	 * A team {id, nombre, escudo}; what the object lacks is taken from DataStore.getEquipos().
	 */
	private Equipo parseEquipo(JSONObject o) {
		Equipo equipo = new Equipo();
		if (o == null) {
			return equipo;
		}
		Equipo conocido = DataStore.getInstance().getEquipos().get(o.optString("id"));
		equipo.setNombre(o.optString("nombre", conocido != null ? conocido.getNombre() : ""));
		equipo.setEscudo(o.optString("escudo", conocido != null ? conocido.getEscudo() : null));
		return equipo;
	}

	/**
	 * A match counts as playing from kickoff until 3 hours later.
	 */
	private boolean isPlaying(Date inicio) {
		if (inicio == null) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(inicio);
		cal.add(Calendar.HOUR, 3);
		Date now = new Date();
		return now.after(inicio) && now.before(cal.getTime());
	}

	private Date date(String value, String pattern) {
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			return BZUtils.stringToDate(value, pattern);
		} catch (ParseException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	private String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * The match of the "Minuto x minuto" feed (fecha "yyyy-MM-dd HH:mm:ss") with goals, line-ups and
	 * actions; goals in GolesComparator order, actions in AccionesPartidoComparator order.
	 */
	public Partido minutoAMinutoJSON() throws NoInternetConnection, NetworkException {
		return parseMinutoAMinuto(getFeed(FeedsConstants.MINUTO_X_MINUTO));
	}

	private Partido parseMinutoAMinuto(String raw) {
		try {
			JSONObject o = new JSONObject(raw);
			Partido p = new Partido();
			p.setFecha(o.getString("fecha"));
			p.setFechaMX(date(p.getFecha(), FECHA));
			p.setCompeticion(o.optString("competicion", ""));
			p.setNombreJornada(o.optString("nombreJornada", ""));
			p.setGolesLocal(o.optString("golesLocal", ""));
			p.setGolesVisitante(o.optString("golesVisitante", ""));
			p.setStatus(o.optString("status", ""));
			Estadio estadio = new Estadio();
			estadio.setNombre(o.optString("estadio", ""));
			p.setEstadio(estadio);
			p.setLocal(parseEquipoPartido(o.getJSONObject("local")));
			p.setVisitante(parseEquipoPartido(o.getJSONObject("visitante")));
			ArrayList<AccionPartido> acciones = new ArrayList<AccionPartido>();
			JSONArray array = o.optJSONArray("acciones");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject a = array.getJSONObject(i);
				AccionPartido accion = new AccionPartido();
				accion.setId(a.optString("id"));
				accion.setMinutos(a.optString("minutos", null));
				accion.setDescripcion(a.optString("descripcion", ""));
				acciones.add(accion);
			}
			Collections.sort(acciones, new AccionesPartidoComparator());
			p.setAcciones(acciones);
			p.setPlaying(isPlaying(p.getFechaMX()));
			return p;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	private Equipo parseEquipoPartido(JSONObject o) throws JSONException {
		Equipo equipo = parseEquipo(o);
		ArrayList<Gol> goles = new ArrayList<Gol>();
		JSONArray array = o.optJSONArray("goles");
		for (int i = 0; array != null && i < array.length(); i++) {
			Gol gol = new Gol();
			gol.setMinuto(array.getJSONObject(i).optString("minuto"));
			gol.setNombre(array.getJSONObject(i).optString("nombre"));
			goles.add(gol);
		}
		Collections.sort(goles, new GolesComparator());
		equipo.setGoles(goles);
		equipo.setTitulares(parseJugadores(o.optJSONArray("titulares")));
		equipo.setSuplentes(parseJugadores(o.optJSONArray("suplentes")));
		return equipo;
	}

	private ArrayList<Jugador> parseJugadores(JSONArray array) throws JSONException {
		ArrayList<Jugador> jugadores = new ArrayList<Jugador>();
		for (int i = 0; array != null && i < array.length(); i++) {
			Jugador jugador = new Jugador();
			jugador.setNumero(array.getJSONObject(i).optString("numero"));
			jugador.setPosicion(array.getJSONObject(i).optString("posicion"));
			jugador.setNombre(array.getJSONObject(i).optString("nombre"));
			jugadores.add(jugador);
		}
		return jugadores;
	}

	/** Standings in feed (rank) order; raw saved under ESTADISTICAS_GENERAL. */
	public ArrayList<TablaGeneralItem> getTablaGeneral() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.TABLA_GENERAL);
		return saved(CacheConstants.ESTADISTICAS_GENERAL, raw, parseTablaGeneral(raw));
	}

	public ArrayList<TablaGeneralItem> parseTablaGeneral(String raw) {
		try {
			JSONArray array = new JSONArray(raw);
			ArrayList<TablaGeneralItem> items = new ArrayList<TablaGeneralItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TablaGeneralItem item = new TablaGeneralItem();
				item.setPosition(o.optString("position"));
				item.setName(o.optString("name"));
				item.setJugados(o.optString("jugados"));
				item.setGanados(o.optString("ganados"));
				item.setEmpatados(o.optString("empatados"));
				item.setPerdidos(o.optString("perdidos"));
				item.setFavor(o.optString("favor"));
				item.setContra(o.optString("contra"));
				item.setDiferencia(o.optString("diferencia"));
				item.setPuntos(o.optString("puntos"));
				items.add(item);
			}
			return items;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/** Top scorers in feed (rank) order; raw saved under ESTADISTICAS_GOLEO. */
	public ArrayList<TablaGoleoItem> getEstadisticasGoleo() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.TABLA_GOLEO);
		return saved(CacheConstants.ESTADISTICAS_GOLEO, raw, parseEstadisticasGoleo(raw));
	}

	public ArrayList<TablaGoleoItem> parseEstadisticasGoleo(String raw) {
		try {
			JSONArray array = new JSONArray(raw);
			ArrayList<TablaGoleoItem> items = new ArrayList<TablaGoleoItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TablaGoleoItem item = new TablaGoleoItem();
				item.setPosition(o.optString("position"));
				item.setNombre(o.optString("nombre"));
				item.setEquipo(o.optString("equipo"));
				item.setGoles(o.optString("goles"));
				item.setPie(o.optString("pie"));
				item.setCabeza(o.optString("cabeza"));
				item.setFueraArea(o.optString("fueraArea"));
				item.setTiroLibre(o.optString("tiroLibre"));
				item.setPenalti(o.optString("penalti"));
				items.add(item);
			}
			return items;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/** Team scoring in feed (rank) order; raw saved under ESTADISTICAS_EQUIPOS. */
	public ArrayList<TablaGoleoEquiposItem> getEstadisticasGoleoEquipos() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.TABLA_GOLEO_EQUIPOS);
		return saved(CacheConstants.ESTADISTICAS_EQUIPOS, raw, parseEstadisticasGoleoEquipos(raw));
	}

	public ArrayList<TablaGoleoEquiposItem> parseEstadisticasGoleoEquipos(String raw) {
		try {
			JSONArray array = new JSONArray(raw);
			ArrayList<TablaGoleoEquiposItem> items = new ArrayList<TablaGoleoEquiposItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TablaGoleoEquiposItem item = new TablaGoleoEquiposItem();
				item.setPosition(o.optString("position"));
				item.setEquipo(o.optString("equipo"));
				item.setGoles(o.optString("goles"));
				item.setPartidos(o.optString("partidos"));
				item.setGolesPartido(o.optString("golesPartido"));
				items.add(item);
			}
			return items;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * The clips grid's videos: the "VOD Televisa Deportes" feed read and cached as getVideosJSON
	 * does (raw text under "VIDEOS", list in DataStore.setVideos). null when the server fails.
	 */
	public ArrayList<Noticia> getVideosRSS() throws NoInternetConnection {
		try {
			return getVideosJSON(CalnoNiaApplication.getCalnoNiaContext());
		} catch (NetworkException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Member galleries; the caller stores them (DataStore.setGaleriasAmericanista).
	 */
	public ArrayList<Noticia> getGaleriasAmericanista() throws NoInternetConnection, NetworkException {
		return getGaleriasFeed(FeedsConstants.GALERIAS_AMERICANISTA, CacheConstants.GALERIAS_AMERICANISTA);
	}

	/**
	 * Member wallpapers (gallery shape); the caller stores them.
	 */
	public ArrayList<Noticia> getWallpapersAmericanista() throws NoInternetConnection, NetworkException {
		return getGaleriasFeed(FeedsConstants.WALLPAPERS_AMERICANISTA, CacheConstants.WALLPAPERS);
	}

	/**
	 * Member promotions (gallery shape, opened as news); the caller stores them.
	 */
	public ArrayList<Noticia> getPromocionesAmericanista() throws NoInternetConnection, NetworkException {
		return getGaleriasFeed(FeedsConstants.PROMOCIONES_AMERICANISTA, CacheConstants.PROMOCIONES);
	}

	private ArrayList<Noticia> getGaleriasFeed(String feed, String tag) throws NoInternetConnection, NetworkException {
		String raw = getFeed(feed);
		return saved(tag, raw, parseGalerias(raw));
	}

	/**
	 * POST <server>americanista/login with email and password. Returns null when the server
	 * refuses the credentials (HTTP 401). The returned Usuario carries the given email and
	 * password, so it can be stored and used to log in again.
	 */
	public Usuario loginAmericanista(String email, String password) throws NoInternetConnection, NetworkException {
		String raw = fetch(CalnoNiaConfig.getInstance().getServerUrl() + LOGIN_PATH,
				"email=" + encode(email) + "&password=" + encode(password));
		if (raw == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(raw);
			Usuario usuario = new Usuario();
			usuario.setIdSocio(o.getString("idSocio"));
			usuario.setActivo(o.optBoolean("activo", false));
			usuario.setFechaVigencia(date(o.optString("fechaVigencia"), FECHA_VIGENCIA));
			usuario.setEmail(email);
			usuario.setPassword(password);
			return usuario;
		} catch (JSONException e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * Asks the server whether email is already a member's: true when it is free (may buy).
	 */
	public boolean combruebaAmericanista(String email) throws NoInternetConnection, NetworkException {
		String raw = fetch(CalnoNiaConfig.getInstance().getServerUrl() + "americanista/comprueba", "email=" + encode(email));
		try {
			return !new JSONObject(raw).getBoolean("registrado");
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * Registers a new member with the purchase (Google Play's INAPP_PURCHASE_DATA). Returns "OK"
	 * or the server's message.
	 */
	public String registerAmericanista(String compra, String nombre, String apellido1, String apellido2, String email,
			String sexo, String estado, String domicilio, String telefono, String ocupacion, Date fechaNacimiento)
			throws NoInternetConnection, NetworkException {
		return resultado("americanista/registro", "compra=" + encode(compra) + "&nombre=" + encode(nombre)
				+ "&apellido1=" + encode(apellido1) + "&apellido2=" + encode(apellido2) + "&email=" + encode(email)
				+ "&sexo=" + encode(sexo) + "&estado=" + encode(estado) + "&domicilio=" + encode(domicilio)
				+ "&telefono=" + encode(telefono) + "&ocupacion=" + encode(ocupacion) + "&fechaNacimiento="
				+ encode(fechaNacimiento == null ? "" : BZUtils.dateToString(fechaNacimiento, FECHA_VIGENCIA)));
	}

	/**
	 * Renews the membership of idSocio with the purchase. Returns "OK" or the server's message.
	 */
	public String renovarUsuario(String idSocio, String compra) throws NoInternetConnection, NetworkException {
		return resultado("americanista/renovar", "idSocio=" + encode(idSocio) + "&compra=" + encode(compra));
	}

	private String resultado(String path, String form) throws NoInternetConnection, NetworkException {
		String raw = fetch(CalnoNiaConfig.getInstance().getServerUrl() + path, form);
		try {
			return new JSONObject(raw).getString("resultado");
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * The squad by position (the players' "posicion"); the callers store it in DataStore.
	 */
	public HashMap<String, ArrayList<Jugador>> getJugadoresPlantilla() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.PLANTILLA);
		return saved(CacheConstants.JUGADORES_PLANTILLA, raw, parseJugadoresPlantilla(raw));
	}

	public HashMap<String, ArrayList<Jugador>> parseJugadoresPlantilla(String raw) {
		if (raw.length() == 0)
			return new HashMap<String, ArrayList<Jugador>>();
		try {
			JSONArray array = new JSONArray(raw);
			HashMap<String, ArrayList<Jugador>> plantilla = new HashMap<String, ArrayList<Jugador>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Jugador j = new Jugador();
				j.setNumero(o.optString("numero", ""));
				j.setNombre(o.optString("nombre", ""));
				j.setPosicion(o.optString("posicion", ""));
				j.setImagenPerfil(o.optString("imagenPerfil", null));
				j.setImagenFrente(o.optString("imagenFrente", null));
				j.setTrayectoria(o.optString("trayectoria", null));
				j.setFechaNacimiento(o.optString("fechaNacimiento", ""));
				j.setLugarNacimiento(o.optString("lugarNacimiento", ""));
				j.setPeso(o.optString("peso", ""));
				j.setEstatura(o.optString("estatura", ""));
				j.setEquipo(o.optString("equipo", ""));
				j.setClubes(o.optString("clubes", ""));
				JSONArray torneos = o.optJSONArray("torneos");
				if (torneos != null) {
					ArrayList<TorneoJugador> lista = new ArrayList<TorneoJugador>();
					for (int k = 0; k < torneos.length(); k++) {
						JSONObject t = torneos.getJSONObject(k);
						TorneoJugador torneo = new TorneoJugador();
						torneo.setNombre(t.optString("nombre", ""));
						torneo.setClub(t.optString("club", ""));
						torneo.setPartidosJugados(t.optString("partidosJugados", ""));
						torneo.setMinutosJugados(t.optString("minutosJugados", ""));
						torneo.setJuegosTotales(t.optString("juegosTotales", ""));
						torneo.setGoles(t.optString("goles", ""));
						torneo.setAsistencias(t.optString("asistencias", ""));
						torneo.setAmarillas(t.optString("amarillas", ""));
						torneo.setRojas(t.optString("rojas", ""));
						lista.add(torneo);
					}
					j.setTorneos(lista);
				}
				if (!plantilla.containsKey(j.getPosicion())) {
					plantilla.put(j.getPosicion(), new ArrayList<Jugador>());
				}
				plantilla.get(j.getPosicion()).add(j);
			}
			return plantilla;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * The "Crea tu foto" overlays by kind ("Jugadores", "Grupos", "Trofeos"); the callers store
	 * them in DataStore.
	 */
	public HashMap<String, ArrayList<PictureComplement>> getPictureComplements() throws NoInternetConnection, NetworkException {
		String raw = getFeed(FEED_PICTURE_COMPLEMENTS);
		return saved(CacheConstants.PICTURE_COMPONENTS, raw, parsePictureComplements(raw));
	}

	public HashMap<String, ArrayList<PictureComplement>> parsePictureComplements(String raw) {
		try {
			JSONObject o = new JSONObject(raw);
			HashMap<String, ArrayList<PictureComplement>> complements = new HashMap<String, ArrayList<PictureComplement>>();
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONArray array = o.getJSONArray(key);
				ArrayList<PictureComplement> lista = new ArrayList<PictureComplement>();
				for (int i = 0; i < array.length(); i++) {
					PictureComplement c = new PictureComplement();
					c.setImageUrl(array.getJSONObject(i).optString("imageUrl", ""));
					lista.add(c);
				}
				complements.put(key, lista);
			}
			return complements;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/**
	 * The channel's videos, newest first, a page at a time (YouTube Data API v3 under
	 * CalnoNiaConfig.getYoutubeUrl()). With prev null: the channel (by user name) and its first
	 * page; otherwise the page of CalnoNiaConfig.getYoutubeNextToken() is added to prev's videos and
	 * prev is returned (unchanged when there is no next page). The next page's token goes to
	 * setYoutubeNextToken and the channel to DataStore.saveCacheYoutube. An answer of another
	 * shape throws JSONException.
	 */
	public YoutubeChannel getYoutubeVideos(YoutubeChannel prev) throws NoInternetConnection, NetworkException, JSONException {
		String base = CalnoNiaConfig.getInstance().getYoutubeUrl();
		String token = CalnoNiaConfig.getInstance().getYoutubeNextToken();
		YoutubeChannel channel = prev;
		if (channel == null) {
			JSONObject item = new JSONObject(fetchOk(base + "channels?part=snippet&forUsername=" + encode(YOUTUBE_USER) + "&key="
					+ YOUTUBE_KEY)).getJSONArray("items").getJSONObject(0);
			channel = new YoutubeChannel();
			channel.setId(item.getString("id"));
			channel.setTitle(item.getJSONObject("snippet").getString("title"));
			channel.setThumbnail(item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
			channel.setVideos(new ArrayList<YoutubeVideo>());
			token = null;
		} else if (token == null) {
			return channel;
		}
		JSONObject page = new JSONObject(fetchOk(base + "search?part=id&type=video&order=date&maxResults=" + YOUTUBE_PAGE
				+ "&channelId=" + encode(channel.getId()) + (token != null ? "&pageToken=" + encode(token) : "") + "&key=" + YOUTUBE_KEY));
		JSONArray found = page.getJSONArray("items");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < found.length(); i++) {
			ids.append(i > 0 ? "," : "").append(found.getJSONObject(i).getJSONObject("id").getString("videoId"));
		}
		JSONArray items = new JSONObject(fetchOk(base + "videos?part=snippet,statistics&id=" + encode(ids.toString()) + "&key="
				+ YOUTUBE_KEY)).getJSONArray("items");
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		ArrayList<YoutubeVideo> videos = new ArrayList<YoutubeVideo>(channel.getVideos());
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			JSONObject snippet = o.getJSONObject("snippet");
			YoutubeVideo video = new YoutubeVideo();
			video.setId(o.getString("id"));
			video.setTitle(snippet.getString("title"));
			video.setThumbnail(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
			try {
				video.setDate(BZUtils.dateToString(iso.parse(snippet.getString("publishedAt")), FECHA));
			} catch (ParseException e) {
				throw new JSONException("publishedAt: " + snippet.getString("publishedAt"));
			}
			video.setViewCount(o.getJSONObject("statistics").getString("viewCount"));
			videos.add(video);
		}
		channel.setVideos(videos);
		CalnoNiaConfig.getInstance().setYoutubeNextToken(page.optString("nextPageToken", null));
		DataStore.getInstance().saveCacheYoutube(channel);
		return channel;
	}

	/**
	 * The players' Twitter accounts (the "Twitter" feed), each marked with whether the user of the
	 * session in sp already follows it.
	 */
	public ArrayList<TwitterPlayer> getJugadoresTwitter(SharedPreferences sp) throws NoInternetConnection, NetworkException {
		String raw = getFeed(FeedsConstants.JUGADORES_TWITTER);
		ArrayList<TwitterPlayer> players = parseJugadoresTwitter(raw);
		if (players == null) {
			throw new NetworkException(new JSONException("Twitter"));
		}
		DataStore.getInstance().saveCache(CacheConstants.TWITTER_PLAYERS, raw);
		try {
			TwitterUtils.setFollowing(sp, players);
		} catch (TwitterException e) {
			throw new NetworkException(e);
		}
		return players;
	}

	private ArrayList<TwitterPlayer> parseJugadoresTwitter(String raw) {
		try {
			JSONArray array = new JSONArray(raw);
			ArrayList<TwitterPlayer> players = new ArrayList<TwitterPlayer>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TwitterPlayer player = new TwitterPlayer();
				player.setNombre(o.getString("nombre"));
				player.setPosicion(o.optString("posicion", ""));
				player.setCuentaTwitter(o.getString("cuentaTwitter"));
				player.setImgTwitter(o.optString("imgTwitter", null));
				players.add(player);
			}
			return players;
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		return null;
	}

	/** fetch that takes a refusal (401/403) as a NetworkException. */
	private String fetchOk(String url) throws NoInternetConnection, NetworkException {
		String raw = fetch(url, null);
		if (raw == null) {
			throw new NetworkException(new IllegalStateException("Refused: " + url));
		}
		return raw;
	}
}
