/*
 * Holds process-wide state that screens share through one lazily created instance: typefaces,
 * social login helpers, listeners such as the live-end listener that LiveVideoActivity registers,
 * the list of open activities and the front-page activity. It also gives helpers: base URLs that
 * system properties can override, image loader options, ad banners and pre-roll tags, logging
 * stubs for analytics, and formatting of labels and Spanish dates. The navbar methods build the
 * top bar; its menu button toggles a slide menu that openMenu adds over the activity's content
 * view. That menu lists the MENU entries allowed for the current login state, and openEntry or
 * goToInicio navigates from it. A single menu field tracks the open menu, so at most one menu
 * exists at a time.
 */
package mx.com.calnonia.app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;
import com.google.android.youtube.player.YouTubePlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;

import mx.com.calnonia.app.AmericanistaMembresiaActivity;
import mx.com.calnonia.app.NoticiasClubActivity;
import mx.com.calnonia.app.CalendarioResultadosActivity;
import mx.com.calnonia.app.EstadisticasGeneralActivity;
import mx.com.calnonia.app.EstadisticasGoleoActivity;
import mx.com.calnonia.app.EstadisticasGoleoEquiposActivity;
import mx.com.calnonia.app.MXMProximosActivity;
import mx.com.calnonia.app.ClipsActivity;
import mx.com.calnonia.app.CreaTuFotoActivity;
import mx.com.calnonia.app.EnVivoActivity;
import mx.com.calnonia.app.EstadioMainActivity;
import mx.com.calnonia.app.PlantillaActivity;
import mx.com.calnonia.app.PortadaActivity;
import mx.com.calnonia.app.R;
import mx.com.calnonia.app.TwitterActivity;
import mx.com.calnonia.app.YoutubeActivity;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.listener.EndEnvivoListener;
import mx.com.calnonia.app.listener.NullPortadaActivityListener;
import mx.com.calnonia.app.listener.TwitterLoginListener;
import mx.com.calnonia.app.model.Partido;

/**
 * Configuración global de la aplicación: direcciones de los servidores, tipografías,
 * imágenes, publicidad, analítica, fechas en español, navbar y menú lateral.
 */
public class CalnoNiaConfig {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CalnoNiaConfig instance;

	/** Pantalla que se recarga cuando vuelve la conexión (ConnectionChangeReceiver). */
	public ConnectivityListener connectivityListener;

	public ConnectionResult mConnectionResult;

	/**
	 * Indexed 0 to 11; replaceMonth subtracts 1 from the month number to reach it.
	 */
	private static final String[] MESES = { "enero", "febrero", "marzo", "abril", "mayo", "junio", "julio",
			"agosto", "septiembre", "octubre", "noviembre", "diciembre" };

	/** Entradas del menú lateral: texto, icono y pantalla que abren. */
	private static final MenuEntry[] MENU = {
			new MenuEntry(R.string.inicio, R.drawable.icon_home, PortadaActivity.class),
			new MenuEntry(R.string.noticias, R.drawable.icon_news, NoticiasClubActivity.class, 0, null),
			new MenuEntry(R.string.fotos, R.drawable.icon_photos, NoticiasClubActivity.class, 1, null),
			new MenuEntry(R.string.galerias, R.drawable.icon_photo, NoticiasClubActivity.class, 2, Boolean.TRUE),
			new MenuEntry(R.string.wallpapers, R.drawable.icon_white_photo, NoticiasClubActivity.class, 3, Boolean.TRUE),
			new MenuEntry(R.string.promociones, R.drawable.icon_promociones, NoticiasClubActivity.class, 4, Boolean.TRUE),
			new MenuEntry(R.string.americanista, R.drawable.icon_americanista, AmericanistaMembresiaActivity.class, -1, Boolean.FALSE),
			new MenuEntry(R.string.calendario_resultados, R.drawable.icon_calendar, CalendarioResultadosActivity.class),
			new MenuEntry(R.string.proximos, R.drawable.menu_icon_mam_proximos, MXMProximosActivity.class),
			new MenuEntry(R.string.estadisticas_general, R.drawable.menu_icon_tablageneral, EstadisticasGeneralActivity.class),
			new MenuEntry(R.string.estadisticas_goleo, R.drawable.menu_icon_tablagoleo, EstadisticasGoleoActivity.class),
			new MenuEntry(R.string.estadisticas_equipos, R.drawable.menu_icon_tablagoleoequipos, EstadisticasGoleoEquiposActivity.class),
			new MenuEntry(R.string.plantilla, R.drawable.icon_plantilla, PlantillaActivity.class),
			new MenuEntry(R.string.fotos_crea_tu_foto, R.drawable.icon_crea_foto, CreaTuFotoActivity.class),
			new MenuEntry(R.string.fotos_360, R.drawable.icon_estadio, EstadioMainActivity.class),
			new MenuEntry(R.string.clips, R.drawable.icon_clips, ClipsActivity.class),
			new MenuEntry(R.string.en_vivo, R.drawable.icon_live, EnVivoActivity.class),
			new MenuEntry(R.string.youtube, R.drawable.icon_youtube, YoutubeActivity.class),
			new MenuEntry(R.string.twitter, R.drawable.icon_twitter, TwitterActivity.class) };

	/**
	 * Screens add themselves in onCreate and remove themselves in onDestroy; goToInicio finishes
	 * the listed ones.
	 */
	private ArrayList<Activity> openActivities = new ArrayList<Activity>();

	private Typeface roboto, robotoBold, robotoLight, robotoMedium;

	private UiLifecycleHelper uiHelper;

	private PlusClient plusClient;

	private boolean postOnFacebook, inicioFromMenu;

	private int currentFase;

	private EndEnvivoListener endEnvivoListener;

	private NullPortadaActivityListener portadaActivityListener;

	private Activity portadaActivity;

	private View menu;

	private String youtubeNextToken;

	private YouTubePlayer mTubePlayer;

	private int videoTime;

	private boolean playingYoutube, twitterCancelled, configSocialMedia;

	private TwitterLoginListener twitterListener;

	/** Set by the clips screen once it loaded the videos again; nothing reads it yet. */
	private boolean refreshInicio;

	public static CalnoNiaConfig getInstance() {
		// Lazy creation, so the first caller of any screen creates the instance.
		if (instance == null)
			instance = new CalnoNiaConfig();
		return instance;
	}

	/** URL base del servidor del club, terminada en "/". */
	public String getServerUrl() {
		// The property is read on every call; the built-in default applies only when the property
		// is unset.
		return System.getProperty("calnonia.server", "http://localhost:8080/");
	}

	public ArrayList<Activity> getOpenActivities() {
		return openActivities;
	}

	public Typeface getRoboto() {
		return roboto;
	}

	public void setRoboto(Typeface roboto) {
		this.roboto = roboto;
	}

	public Typeface getRobotoBold() {
		return robotoBold;
	}

	public void setRobotoBold(Typeface robotoBold) {
		this.robotoBold = robotoBold;
	}

	public void setRobotoLight(Typeface robotoLight) {
		this.robotoLight = robotoLight;
	}

	public void setRobotoMedium(Typeface robotoMedium) {
		this.robotoMedium = robotoMedium;
	}

	public UiLifecycleHelper getUiHelper() {
		return uiHelper;
	}

	public void setUiHelper(UiLifecycleHelper uiHelper) {
		this.uiHelper = uiHelper;
	}

	public PlusClient getPlusClient() {
		// Created on first request and reused afterwards.
		if (plusClient == null)
			plusClient = new PlusClient();
		return plusClient;
	}

	public boolean isPostOnFacebook() {
		return postOnFacebook;
	}

	public void setPostOnFacebook(boolean postOnFacebook) {
		this.postOnFacebook = postOnFacebook;
	}

	public void setCurrentFase(int currentFase) {
		this.currentFase = currentFase;
	}

	public EndEnvivoListener getEndEnvivoListener() {
		return endEnvivoListener;
	}

	public void setEndEnvivoListener(EndEnvivoListener endEnvivoListener) {
		this.endEnvivoListener = endEnvivoListener;
	}

	public void setPortadaActivityListener(NullPortadaActivityListener listener) {
		this.portadaActivityListener = listener;
	}

	public void setPortadaActivity(Activity portadaActivity) {
		this.portadaActivity = portadaActivity;
	}

	/** Si no hay portada guardada se le pide a su listener que se vuelva a registrar. */
	public Activity getPortadaActivity() {
		// The field is read again after portadaNull returns. A listener that registers the
		// activity synchronously therefore gets it back from this same call; otherwise null is
		// returned.
		if (portadaActivity == null && portadaActivityListener != null)
			portadaActivityListener.portadaNull();
		return portadaActivity;
	}

	public boolean isInicioFromMenu() {
		return inicioFromMenu;
	}

	public void setInicioFromMenu(boolean inicioFromMenu) {
		this.inicioFromMenu = inicioFromMenu;
	}

	public boolean isAirplaneMode(Context context) {
		// Settings.Global exists from API level 17. A missing setting counts as 0, meaning
		// airplane mode is off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public void configImageLoader(Context context) {
		// Initialises only once. The application context keeps the loader from holding on to the
		// calling activity.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	/** Opciones de imagen con placeholder (0 = sin placeholder), en memoria y disco. */
	public DisplayImageOptions getImageOptions(int placeholder) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		// One placeholder covers loading, an empty URI and a failed load. PreviewDemo passes 0 and
		// gets none.
		if (placeholder != 0)
			builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
		return builder.build();
	}

	/** Banner de publicidad para el ad unit; position ("top", "middle", "bottom") se agrega al ad unit. */
	public View getBanner(Activity activity, String adUnitId, String position) {
		AdView banner = new AdView(activity);
		// A null or empty position leaves the ID as given; otherwise "/" and the position are
		// appended, so "UNIT" with "top" becomes "UNIT/top".
		banner.setAdUnitId(position == null || position.equals("") ? adUnitId : adUnitId + "/" + position);
		// The ad request starts at once; the caller still has to add the returned view to a
		// layout.
		banner.loadAd(new AdRequest.Builder().build());
		return banner;
	}

	public String getPreRollsTagUrl(String videoId, String adUnit) {
		// The video ID and ad unit are concatenated into the query as given. The correlator is the
		// current time in ms, so each request carries a different value.
		return "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=" + adUnit + "&vid=" + videoId
				+ "&gdfp_req=1&env=vp&output=xml_vast2&correlator=" + new Date().getTime();
	}

	public void initFlurryGoogleAnalytics(Context context) {
		LogBZ.getInstance();
		// Only writes the tracking ID to the log; no tracker is set up here.
		LogBZ.d("analytics " + context.getString(R.string.ga_trackingId));
	}

	public void trackEvent(Context context, String category, String action, String label) {
		LogBZ.getInstance();
		LogBZ.d("event " + category + "/" + action + "/" + label);
	}

	/** Etiqueta para analítica: sin acentos, en minúsculas y con guiones en lugar de espacios. */
	public String getPlainString(String text) {
		if (text == null)
			return "";
		// NFD splits an accented letter into its base letter plus a combining mark, and dropping
		// non-ASCII removes the mark. Runs of other characters become one dash and outer dashes
		// go: "Águilas del América" becomes "aguilas-del-america".
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
		return plain.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	/** Índice del partido cuya fecha está más cerca de ahora. */
	public int getClosestDateFromArray(ArrayList<Partido> partidos, String format) {
		// Starting at 0 means an empty list, or one where no date parses, returns 0. The strict <
		// keeps the earlier index on ties, and past and future dates count alike.
		int closest = 0;
		long min = Long.MAX_VALUE, now = new Date().getTime();
		for (int i = 0; i < partidos.size(); i++) {
			try {
				long diff = Math.abs(BZUtils.stringToDate(partidos.get(i).getFecha(), format).getTime() - now);
				if (diff < min) {
					min = diff;
					closest = i;
				}
			} catch (Exception e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
		}
		return closest;
	}

	/** Cambia el mes "-MM-" de una fecha ("dd-MM-yyyy" o sólo "-MM-") por " mes ". */
	public String spanishMonhts(String fecha) {
		return replaceMonth(fecha, false);
	}

	/** Como spanishMonhts con el nombre corto del mes ("05 mar 2014"). */
	public String spanishShortMonths(String fecha) {
		return replaceMonth(fecha, true);
	}

	private String replaceMonth(String fecha, boolean corto) {
		// Only the first two dashes count. "05-03-2014" gives start 2 and end 5, then "03", month
		// 3, MESES[2], giving "05 marzo 2014", or "05 mar 2014" in short form.
		int start = fecha.indexOf('-');
		int end = fecha.indexOf('-', start + 1);
		// With fewer than two dashes the text comes back unchanged.
		if (start < 0 || end < 0)
			return fecha;
		try {
			// A month that is not a number or lies outside 1 to 12 throws, and the catch below
			// returns the text unchanged.
			String mes = MESES[Integer.parseInt(fecha.substring(start + 1, end)) - 1];
			return fecha.substring(0, start) + " " + (corto ? mes.substring(0, 3) : mes) + " " + fecha.substring(end + 1);
		} catch (RuntimeException e) {
			return fecha;
		}
	}

	/** Navbar con botón de menú; enVivoListener (puede faltar) es el botón de en vivo. */
	public void configNavbar(Activity activity, View root) {
		configNavbar(activity, root, null);
	}

	public void configNavbar(final Activity activity, View root, View.OnClickListener enVivoListener) {
		// root must be a ViewGroup. The navbar is reused if root already has one, so configuring
		// twice only rebinds the buttons.
		View navbar = addNavbar(activity, root);
		ImageButton menuButton = (ImageButton) navbar.findViewById(R.id.menu_button);
		menuButton.setImageResource(R.drawable.top_menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu field is shared by all activities: a visible menu closes, otherwise a
				// new one opens over this activity.
				if (menu != null && menu.getVisibility() == View.VISIBLE)
					closeMenu();
				else
					openMenu(activity);
			}
		});
		// With a null listener the live icon is hidden.
		configRightIcon(navbar, R.drawable.icon_live, enVivoListener);
	}

	/** Navbar con botón atrás; shareListener (puede faltar) es el botón de compartir. */
	public void configBackNavbar(Activity activity, View root) {
		configBackNavbar(activity, root, null);
	}

	public void configBackNavbar(final Activity activity, View root, View.OnClickListener shareListener) {
		View navbar = addNavbar(activity, root);
		ImageButton menuButton = (ImageButton) navbar.findViewById(R.id.menu_button);
		menuButton.setImageResource(R.drawable.menu_arrow_left);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		configRightIcon(navbar, R.drawable.icon_share_white, shareListener);
	}

	private View addNavbar(Activity activity, View root) {
		ViewGroup container = (ViewGroup) root;
		View navbar = container.findViewById(R.id.navbar);
		if (navbar == null) {
			navbar = LayoutInflater.from(activity).inflate(R.layout.navbar_layout, container, false);
			// Index 0 makes the navbar the container's first child.
			container.addView(navbar, 0);
		}
		// Recomputed on every configure, so the logo follows the current login state.
		navbar.findViewById(R.id.logo_americanista).setVisibility(
				DataStore.getInstance().getUsuario() != null ? View.VISIBLE : View.GONE);
		return navbar;
	}

	private void configRightIcon(View navbar, int icon, View.OnClickListener listener) {
		ImageButton right = (ImageButton) navbar.findViewById(R.id.navbar_right_icon);
		right.setImageResource(icon);
		right.setOnClickListener(listener);
		// With no listener the right icon is GONE, so it takes no space.
		right.setVisibility(listener != null ? View.VISIBLE : View.GONE);
	}

	private void openMenu(final Activity activity) {
		// Any earlier menu is removed first, keeping a single menu. Adding the menu to
		// android.R.id.content puts it over the whole layout.
		closeMenu();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		LayoutInflater inflater = LayoutInflater.from(activity);
		menu = inflater.inflate(R.layout.slidemenu_layout, content, false);
		menu.findViewById(R.id.menu_background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		LinearLayout items = (LinearLayout) menu.findViewById(R.id.menu_content_layout);
		for (final MenuEntry entry : MENU) {
			// A non-null member flag must match the login state. Logged in, the americanista entry
			// (FALSE) is skipped; logged out, galerias, wallpapers and promociones (TRUE) are
			// skipped.
			if (entry.member != null && entry.member != (DataStore.getInstance().getUsuario() != null))
				continue;
			View cell = inflater.inflate(R.layout.cell_menu_main, items, false);
			((TextView) cell.findViewById(R.id.menu_item_text)).setText(entry.text);
			((ImageView) cell.findViewById(R.id.menu_item_img)).setImageResource(entry.icon);
			cell.findViewById(R.id.menu_item_content_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openEntry(activity, entry);
				}
			});
			items.addView(cell);
		}
		content.addView(menu);
	}

	private void openEntry(Activity activity, MenuEntry entry) {
		// The front page goes through goToInicio and never gets a new instance from here.
		if (entry.target == PortadaActivity.class) {
			goToInicio(activity);
			return;
		}
		closeMenu();
		Intent intent = new Intent(activity, entry.target);
		// For example, fotos starts NoticiasClubActivity with selector 1; entries with -1 get no
		// extra.
		if (entry.selector >= 0)
			intent.putExtra("selector", entry.selector);
		activity.startActivity(intent);
	}

	public void closeMenu() {
		// The view is removed only if it is still attached. Clearing the field makes the next
		// menu-button press open a menu.
		if (menu != null && menu.getParent() != null)
			((ViewGroup) menu.getParent()).removeView(menu);
		menu = null;
	}

	/** Vuelve a la portada cerrando las demás pantallas abiertas. */
	public void goToInicio(Activity activity) {
		// Already on the front page, only the menu closes.
		if (activity instanceof PortadaActivity) {
			closeMenu();
			return;
		}
		// Set before navigating so the front page can tell the menu sent it.
		setInicioFromMenu(true);
		// A copy is iterated so the list can change while activities are finished without
		// disturbing the loop.
		for (Activity open : new ArrayList<Activity>(openActivities))
			if (!(open instanceof PortadaActivity))
				open.finish();
		Intent intent = new Intent(activity, PortadaActivity.class);
		// CLEAR_TOP with SINGLE_TOP clears everything above an existing front page in the task and
		// hands it the intent instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/** Botón atrás: cierra el menú si está abierto, si no cierra la pantalla. */
	public void configBack(Activity activity) {
		// The back key closes an open menu first; only without a menu does it finish the screen.
		if (menu != null)
			closeMenu();
		else
			activity.finish();
	}

	/** URL base de la YouTube Data API v3, terminada en "/". */
	public String getYoutubeUrl() {
		// Overridable with the calnonia.youtube system property; the default is used when the
		// property is unset.
		return System.getProperty("calnonia.youtube", "https://www.googleapis.com/youtube/v3/");
	}

	/** URL base de la API de Twitter (REST 1.1 y OAuth), terminada en "/". */
	public String getTwitterUrl() {
		// Overridable with the calnonia.twitter system property, like the other base URLs.
		return System.getProperty("calnonia.twitter", "https://api.twitter.com/");
	}

	public String getYoutubeNextToken() {
		return youtubeNextToken;
	}

	public void setYoutubeNextToken(String youtubeNextToken) {
		this.youtubeNextToken = youtubeNextToken;
	}

	public YouTubePlayer getmTubePlayer() {
		return mTubePlayer;
	}

	public void setmTubePlayer(YouTubePlayer mTubePlayer) {
		this.mTubePlayer = mTubePlayer;
	}

	public int getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(int videoTime) {
		this.videoTime = videoTime;
	}

	public boolean isPlayingYoutube() {
		return playingYoutube;
	}

	public void setPlayingYoutube(boolean playingYoutube) {
		this.playingYoutube = playingYoutube;
	}

	public TwitterLoginListener getTwitterListener() {
		return twitterListener;
	}

	public void setTwitterListener(TwitterLoginListener twitterListener) {
		this.twitterListener = twitterListener;
	}

	public boolean isTwitterCancelled() {
		return twitterCancelled;
	}

	public void setTwitterCancelled(boolean twitterCancelled) {
		this.twitterCancelled = twitterCancelled;
	}

	public void setConfigSocialMedia(boolean configSocialMedia) {
		this.configSocialMedia = configSocialMedia;
	}

	private static class MenuEntry {
		/**
		 * String and drawable resource IDs for the entry's label and icon.
		 */
		final int text, icon;
		final Class<?> target;
		/** Extra "selector" for the target, or -1. */
		final int selector;
		/** null: always shown; TRUE: only with a member logged in; FALSE: only without one. */
		final Boolean member;

		MenuEntry(int text, int icon, Class<?> target) {
			// Entries built this way pass no selector and show whatever the login state.
			this(text, icon, target, -1, null);
		}

		MenuEntry(int text, int icon, Class<?> target, int selector, Boolean member) {
			this.text = text;
			this.icon = icon;
			this.target = target;
			this.selector = selector;
			this.member = member;
		}
	}

	public void setRefreshInicio(boolean refreshInicio) {
		this.refreshInicio = refreshInicio;
	}

	/** Developer payload of the membership purchases (Google Play gives it back in the purchase data). */
	public String getDeveloperPayload() {
		// A fixed string, so every purchase carries the same payload.
		return "calnonia-americanista";
	}
}
