/*
 * Holds fixed feed titles as plain, case-sensitive strings with spaces; any comparison against
 * them must use these exact values.
 */
package mx.com.calnonia.app.config;

public class FeedsConstants {

	public static final String COMUNICADOS = "Home Club America";
	public static final String VIDEOS = "VOD Televisa Deportes";
	public static final String CALENDARIO = "Calendario tiempo real";
	public static final String GALERIAS = "Galerias";
	public static final String PLANTILLA = "Plantilla";
	public static final String JUGADORES_TWITTER = "Twitter";
	public static final String TABLA_GENERAL = "Tabla General";
	public static final String TABLA_GOLEO = "Tabla de Goleo";
	public static final String TABLA_GOLEO_EQUIPOS = "Tabla de Goleo por equipos";
	public static final String MINUTO_X_MINUTO = "Minuto x minuto";
	/**
	 * The three Rest-suffixed names differ from plain ones, so GALERIAS and GALERIAS_AMERICANISTA
	 * are distinct values.
	 */
	public static final String GALERIAS_AMERICANISTA = "Galerias Rest";
	public static final String WALLPAPERS_AMERICANISTA = "Wallpapers Rest";
	public static final String PROMOCIONES_AMERICANISTA = "Promociones Rest";

}
