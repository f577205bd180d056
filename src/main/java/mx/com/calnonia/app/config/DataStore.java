/*
 * Keeps the app's downloaded data in one lazily created, process-wide instance: teams, stadiums,
 * news lists, matches, statistics tables, squads and the current user. Several setters also copy a
 * non-null value into a keyed response cache, using CacheConstants keys, which callers read back
 * with getFromCache. The user, the YouTube channel and arbitrary strings by tag are written with
 * Java serialization to app-private files named key plus ".bin". The matching load methods return
 * a fallback value instead of throwing. Matches for each competition live in a map and are sorted
 * by date when fetched.
 */
package mx.com.calnonia.app.config;

import android.content.Context;
import android.graphics.Bitmap;

import com.bzutils.LogBZ;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import mx.com.calnonia.app.CalnoNiaApplication;
import mx.com.calnonia.app.comparators.PartidosComparator;
import mx.com.calnonia.app.model.EnVivo;
import mx.com.calnonia.app.model.Equipo;
import mx.com.calnonia.app.model.Estadio;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.model.PictureComplement;
import mx.com.calnonia.app.model.TablaGeneralItem;
import mx.com.calnonia.app.model.TablaGoleoEquiposItem;
import mx.com.calnonia.app.model.TablaGoleoItem;
import mx.com.calnonia.app.model.TwitterPlayer;
import mx.com.calnonia.app.model.Usuario;
import mx.com.calnonia.app.model.YoutubeChannel;

public class DataStore {

	/**
	 * Created on the first getInstance call and held in this static field afterwards.
	 */
	private static DataStore instance;

	/**
	 * Created empty on the first read, so getEstadios never returns null, even after a null was
	 * set.
	 */
	private HashMap<String, Estadio> estadios;

	private HashMap<String, Equipo> equipos;
	
	private HashMap<String, ArrayList<PictureComplement>> hmPictureComplements;

	/**
	 * Kept only in memory; setSliderImages does not touch the response cache.
	 */
	private ArrayList<Noticia> sliderImages;

	private ArrayList<Noticia> comunicados;

	private ArrayList<Noticia> videos;

	private ArrayList<Noticia> galerias;

	private ArrayList<TwitterPlayer> twitterPlayers;

	/**
	 * Flat match list, kept only in memory; the lists for each competition are kept in
	 * partidosCompeticion.
	 */
	private ArrayList<Partido> partidos;

	/**
	 * These three lists are kept only in memory, with no cache update.
	 */
	private ArrayList<Noticia> galeriasAmericanista;
	private ArrayList<Noticia> wallpapersAmericanista;
	private ArrayList<Noticia> promocionesAmericanista;

	private YoutubeChannel youtubeChannel;

	private EnVivo enVivo;

	private ArrayList<TablaGeneralItem> tablaGeneralItems;

	private ArrayList<TablaGoleoItem> tablaGoleoItems;

	private ArrayList<TablaGoleoEquiposItem> tablaGoleoEquiposItems;

	/**
	 * Unlike partidosCompeticion, this map is not created on read, so getJugadoresPlantilla
	 * returns null until a map is set.
	 */
	private HashMap<String, ArrayList<Jugador>> jugadoresPlantilla = null;

	/**
	 * Match lists keyed by competition name; created empty on the first read.
	 */
	private HashMap<String, ArrayList<Partido>> partidosCompeticion = null;

	/**
	 * Held in memory only; it is never cached or written to disk.
	 */
	private Bitmap creaTuFotoBitmap;

	/**
	 * setUsuario also writes this user to USUARIO.bin, while loadUsuario reads that file without
	 * updating this field.
	 */
	private Usuario usuario;

	/**
	 * Shared keyed store fed by updateCacheResponse; it lives only in memory and is created empty
	 * on first access.
	 */
	private HashMap<String, Object> responseCache = null;

	/**
	 * Suffix added to every key or tag to form a file name, so YOUTUBE gives YOUTUBE.bin.
	 */
	private static final String cacheFile = ".bin";

	public static DataStore getInstance() {
		// Creates the instance on the first call; later calls return the same object.
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}

	public HashMap<String, Estadio> getEstadios() {
		// Lazy creation lets callers put entries without a null check.
		if (this.estadios == null) {
			this.estadios = new HashMap<String, Estadio>();
		}

		return estadios;
	}

	public void setEstadios(HashMap<String, Estadio> estadios) {
		this.estadios = estadios;

		// A null argument clears the field but leaves the earlier cached map in place, because
		// updateCacheResponse skips nulls.
		updateCacheResponse(CacheConstants.ESTADIOS, estadios);
	}

	public HashMap<String, Equipo> getEquipos() {
		if(this.equipos == null)
		{
			this.equipos = new HashMap<String, Equipo>();
		}
		return equipos;
	}

	public void setEquipos(HashMap<String, Equipo> equipos) {
		this.equipos = equipos;

		updateCacheResponse(CacheConstants.EQUIPOS, equipos);
	}

	public ArrayList<Noticia> getSliderImages() {
		return sliderImages;
	}

	public void setSliderImages(ArrayList<Noticia> sliderImages) {
		// Only the field is set; slider images are not put in the response cache.
		this.sliderImages = sliderImages;
	}

	public ArrayList<Noticia> getComunicados() {
		return comunicados;
	}

	public void setComunicados(ArrayList<Noticia> comunicados) {
		this.comunicados = comunicados;

		updateCacheResponse(CacheConstants.COMUNICADOS, comunicados);
	}

	public ArrayList<Noticia> getGalerias() {
		return galerias;
	}

	public void setGalerias(ArrayList<Noticia> galerias) {
		this.galerias = galerias;
		updateCacheResponse(CacheConstants.GALERIAS, galerias);
	}

	public ArrayList<Partido> getPartidos() {
		return partidos;
	}

	public void setPartidos(ArrayList<Partido> partidos) {
		this.partidos = partidos;
	}

	public ArrayList<Noticia> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<Noticia> videos) {
		this.videos = videos;

		updateCacheResponse(CacheConstants.VIDEOS, videos);
	}

	public ArrayList<TwitterPlayer> getTwitterPlayers() {
		return twitterPlayers;
	}

	public void setTwitterPlayers(ArrayList<TwitterPlayer> twitterPlayers) {
		this.twitterPlayers = twitterPlayers;

		updateCacheResponse(CacheConstants.TWITTER_PLAYERS, twitterPlayers);
	}

	public EnVivo getEnVivo() {
		return enVivo;
	}

	public void setEnVivo(EnVivo enVivo) {
		this.enVivo = enVivo;

		updateCacheResponse(CacheConstants.EN_VIVO, enVivo);
	}

	public YoutubeChannel getYoutubeChannel() {
		return youtubeChannel;
	}

	public void setYoutubeChannel(YoutubeChannel youtubeChannel) {
		this.youtubeChannel = youtubeChannel;

		updateCacheResponse(CacheConstants.YOUTUBE, youtubeChannel);
	}

	public ArrayList<TablaGeneralItem> getTablaGeneralItems() {
		return tablaGeneralItems;
	}

	public void setTablaGeneralItems(ArrayList<TablaGeneralItem> tablaGeneralItems) {
		this.tablaGeneralItems = tablaGeneralItems;

		updateCacheResponse(CacheConstants.ESTADISTICAS_GENERAL, tablaGeneralItems);

	}

	public ArrayList<TablaGoleoItem> getTablaGoleoItems() {
		return tablaGoleoItems;
	}

	public void setTablaGoleoItems(ArrayList<TablaGoleoItem> tablaGoleoItems) {
		this.tablaGoleoItems = tablaGoleoItems;

		updateCacheResponse(CacheConstants.ESTADISTICAS_GOLEO, tablaGoleoItems);
	}

	public ArrayList<TablaGoleoEquiposItem> getTablaGoleoEquiposItems() {
		return tablaGoleoEquiposItems;
	}

	public void setTablaGoleoEquiposItems(
			ArrayList<TablaGoleoEquiposItem> tablaGoleoEquiposItems) {
		this.tablaGoleoEquiposItems = tablaGoleoEquiposItems;

		updateCacheResponse(CacheConstants.ESTADISTICAS_EQUIPOS, tablaGoleoEquiposItems);
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		// The user is written to disk before the field is set, and a failed write is only logged,
		// so the field is set either way.
		saveUser(usuario);
		this.usuario = usuario;
	}

	public HashMap<String, Object> getResponseCache() {

		if (responseCache == null) {
			responseCache = new HashMap<String, Object>();
		}

		return responseCache;
	}

	/**
	 * Replaces the whole map; passing null makes the next access start a new, empty map.
	 */
	public void setResponseCache(HashMap<String, Object> responseCache) {
		this.responseCache = responseCache;
	}

	/**
	 * A null response is ignored, so an earlier entry under the same key stays; a non-null
	 * response replaces the entry.
	 */
	public void updateCacheResponse(String call, Object response) {

		if (response != null) {
			getResponseCache().put(call, response);
		}

	}

	/**
	 * Returns null for a key never stored; callers must cast the Object to the type stored under
	 * that key.
	 */
	public Object getFromCache(String call) {
		return getResponseCache().get(call);
	}

	/**
	 * Serializes the channel into the app-private file YOUTUBE.bin, replacing any earlier file. A
	 * channel that cannot be serialized makes writeObject throw an IOException, which is logged
	 * and not rethrown.
	 */
	public void saveCacheYoutube(YoutubeChannel container) {
		Context ctx = CalnoNiaApplication.getCalnoNiaContext();

		try {
			FileOutputStream fos = ctx.openFileOutput(CacheConstants.YOUTUBE + cacheFile, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(container);
			oos.flush();
			// Closing the object stream also closes the underlying file stream.
			oos.close();
		} catch (FileNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (IOException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

	}

	/**
	 * Reads back what saveCacheYoutube wrote; a missing file, a read error or an object of another
	 * type is logged and yields a freshly constructed YoutubeChannel rather than null.
	 */
	public YoutubeChannel loadCacheYoutube() {
		Context ctx = CalnoNiaApplication.getCalnoNiaContext();

		// try-with-resources closes the file stream on every path, including the early return.
		try (FileInputStream fis = ctx.openFileInput(CacheConstants.YOUTUBE + cacheFile)) {

			ObjectInputStream ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();

			YoutubeChannel container = (YoutubeChannel) obj;

			return container;

		} catch (FileNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (IOException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (ClassNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

		return new YoutubeChannel();
	}

	/**
	 * The tag shares one file namespace with the fixed keys, so a tag of YOUTUBE or USUARIO would
	 * overwrite those files. Errors are logged and not rethrown.
	 */
	public void saveCache(String tag, String container) {
		Context ctx = CalnoNiaApplication.getCalnoNiaContext();

		try {
			FileOutputStream fos = ctx.openFileOutput(tag + cacheFile,
					Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(container);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (IOException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

	}

	/**
	 * Returns the stored object's toString, so a string written by saveCache comes back unchanged;
	 * every failure returns "" instead of throwing.
	 */
	public String loadCache(String tag) {
		Context ctx = CalnoNiaApplication.getCalnoNiaContext();

		try (FileInputStream fis = ctx.openFileInput(tag + cacheFile)) {

			ObjectInputStream ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();

			// A null stored object throws here and falls through to the last catch.
			return obj.toString();

		} catch (FileNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (IOException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (ClassNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

		return "";
	}

	/**
	 * No lazy creation here, so this may be null.
	 */
	public HashMap<String, ArrayList<Jugador>> getJugadoresPlantilla() {
		return jugadoresPlantilla;
	}

	public void setJugadoresPlantilla(
			HashMap<String, ArrayList<Jugador>> jugadoresPlantilla) {
		this.jugadoresPlantilla = jugadoresPlantilla;
	}

	public HashMap<String, ArrayList<Partido>> getPartidosCompeticion() {
		if (partidosCompeticion == null) {
			partidosCompeticion = new HashMap<String, ArrayList<Partido>>();
		}
		return partidosCompeticion;
	}

	/**
	 * Sorts the stored list in place, ascending by date with undated matches last, so every holder
	 * of that list sees the new order. An unknown competition returns null.
	 */
	public ArrayList<Partido> getPartidosByCompeticion(String competicion) {
		ArrayList<Partido> games = getPartidosCompeticion().get(competicion);

		if (games != null) {
			Collections.sort(games, new PartidosComparator());
		}

		return games;
	}

	/**
	 * Builds a new list of competition names, so changing it leaves the map alone.
	 */
	public ArrayList<String> getNombresTorneo() {
		Iterator<String> iter = getPartidosCompeticion().keySet().iterator();

		ArrayList<String> nombres = new ArrayList<String>();
		while (iter.hasNext()) {
			nombres.add(iter.next().toString());
		}

		// Natural String order is case-sensitive, so uppercase sorts first: "Copa" comes before
		// "apertura".
		Collections.sort(nombres, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return (lhs.compareTo(rhs));
			}
		});

		return nombres;
	}

	/**
	 * A null here is replaced by a new empty map on the next getPartidosCompeticion call.
	 */
	public void setPartidosCompeticion(
			HashMap<String, ArrayList<Partido>> partidosCompeticion) {
		this.partidosCompeticion = partidosCompeticion;
	}

	public Bitmap getCreaTuFotoBitmap() {
		return creaTuFotoBitmap;
	}

	public void setCreaTuFotoBitmap(Bitmap creaTuFotoBitmap) {
		this.creaTuFotoBitmap = creaTuFotoBitmap;
	}

	/**
	 * Same serialization path as saveCacheYoutube, writing to USUARIO.bin.
	 */
	private void saveUser(Usuario usuario) {
		Context ctx = CalnoNiaApplication.getCalnoNiaContext();

		try {
			FileOutputStream fos = ctx.openFileOutput(CacheConstants.USUARIO + cacheFile, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(usuario);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (IOException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
	}

	/**
	 * Reads the user written by setUsuario; every failure returns null, and the result is not
	 * stored in the usuario field, so getUsuario is unchanged.
	 */
	public Usuario loadUsuario() {
		Context ctx = CalnoNiaApplication.getCalnoNiaContext();

		try (FileInputStream fis = ctx.openFileInput(CacheConstants.USUARIO + cacheFile)) {

			ObjectInputStream ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();

			Usuario usuario = (Usuario) obj;

			return usuario;

		} catch (FileNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (IOException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (ClassNotFoundException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

		return null;
	}

	public ArrayList<Noticia> getGaleriasAmericanista() {
		return galeriasAmericanista;
	}

	public void setGaleriasAmericanista(
			ArrayList<Noticia> galeriasAmericanista) {
		this.galeriasAmericanista = galeriasAmericanista;
	}

	public ArrayList<Noticia> getWallpapersAmericanista() {
		return wallpapersAmericanista;
	}

	public void setWallpapersAmericanista(
			ArrayList<Noticia> wallpapersAmericanista) {
		this.wallpapersAmericanista = wallpapersAmericanista;
	}

	public ArrayList<Noticia> getPromocionesAmericanista() {
		return promocionesAmericanista;
	}

	public void setPromocionesAmericanista(
			ArrayList<Noticia> promocionesAmericanista) {
		this.promocionesAmericanista = promocionesAmericanista;
	}
	
	/**
	 * No lazy creation, so this may return null.
	 */
	public HashMap<String, ArrayList<PictureComplement>> getPictureComplements() {
		return hmPictureComplements;
	}

	public void setPictureComplements(HashMap<String, ArrayList<PictureComplement>> hmPictureComplements) {
		this.hmPictureComplements = hmPictureComplements;
	}

}
