/*
 * Holds the string keys under which DataStore puts responses in its single in-memory response
 * cache, and from which it builds file names on disk. Each value must stay distinct, because all
 * keys share one map and a repeated value would let one response overwrite another.
 */
package mx.com.calnonia.app.config;

public class CacheConstants {

	public static final String COMUNICADOS = "COMUNICADOS";

	public static final String VIDEOS = "VIDEOS";

	public static final String EQUIPOS = "EQUIPOS";

	public static final String PICTURE_COMPONENTS = "PICTURE_COMPONENTS";

	public static final String ESTADIOS = "ESTADIOS";

	/**
	 * Also the base of the saved user's file name, USUARIO.bin.
	 */
	public static final String USUARIO = "USUARIO";

	/**
	 * Used both as a cache key and, with the .bin suffix, as the name of the saved channel file.
	 */
	public static final String YOUTUBE = "YOUTUBE";

	public static final String MINUTOXMINUTO = "MINUTO_X_MINUTO";

	public static final String MINUTOXMINUTO_XML = "MINUTO_X_MINUTO_XML";
	
	public static final String EN_VIVO = "EN_VIVO";

	public static final String PARTIDOS_LIGA = "PARTIDOS_LIGA";

	/**
	 * The value is PARTIDOS_CONCACAF, not the constant's name, so a lookup by the literal
	 * "PARTIDOS_CHAMPIONS" would miss.
	 */
	public static final String PARTIDOS_CHAMPIONS = "PARTIDOS_CONCACAF";

	public static final String GALERIAS = "GALERIAS";

	/**
	 * The value is PLANTILLA, not JUGADORES_PLANTILLA.
	 */
	public static final String JUGADORES_PLANTILLA = "PLANTILLA";

	public static final String TWITTER_POSTS = "TWITTER_POSTS";

	public static final String TWITTER_PLAYERS = "TWITTER_PLAYERS";

	public static final String ESTADISTICAS_GENERAL = "ESTADISTICAS_GENERAL";

	public static final String ESTADISTICAS_GOLEO = "ESTADISTICAS_GOLEO";

	public static final String ESTADISTICAS_EQUIPOS = "ESTADISTICAS_EQUIPOS";

	public static final String FEED_OF_FEEDS = "FEED_OF_FEEDS";

	public static final String PARTIDOS = "PARTIDOS";

	public static final String WALLPAPERS = "WALLPAPERS";

	public static final String GALERIAS_AMERICANISTA = "GALERIAS_AMERICANISTA";

	public static final String PROMOCIONES = "PROMOCIONES";

}
