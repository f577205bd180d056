/*
 * Exercises the news side of the app: the news and photo lists opened from the side menu,
 * member-only sections, the news detail with its HTML body, text zoom and share menu, and the
 * gallery viewer in portrait and landscape. tapRow and page locate views by their visible text, so
 * tests match on titles and the "n / total" counter rather than on positions. Offline cases use
 * the error dialog's positive button to retry or close. The two share tests register fake
 * installed packages through the shadow package manager, and for one of them a content provider,
 * so the share code finds a target to hand over to.
 */
package mx.com.calnonia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.model.Imagen;
import mx.com.calnonia.app.model.Noticia;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News, photos and member sections, news detail, gallery viewer and share menu, on the stand-in server's data. */
public class NewsTest extends ServerTest {

	/** Taps the row showing title and returns the intent it starts. */
	private static Intent tapRow(Activity list, String title) {
		// Only rows the ListView has laid out are searched, so the title must be on screen.
		ListView rows = (ListView) list.findViewById(R.id.noticias_list);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (TestHost.texts(rows.getChildAt(i)).contains(title)) {
				rows.getChildAt(i).findViewById(R.id.noticia_cell).performClick();
				// Returns the intent the tap started and removes it from the shadow's queue.
				return shadowOf(list).getNextStartedActivity();
			}
		// The message includes every visible row's text, to show what the list held instead.
		throw new AssertionError("no row " + title + " in " + TestHost.texts(rows));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void newsAndPhotosFromTheSideMenuOpenDetailAndGallery() throws Exception {
		PortadaActivity home = TestHost.home();
		// fromMenu returns the intent a menu entry starts; the news entry uses selector 0.
		Intent noticias = TestHost.fromMenu(home, R.string.noticias);
		assertEquals(NoticiasClubActivity.class.getName(), noticias.getComponent().getClassName());
		assertEquals(0, noticias.getIntExtra("selector", -1));
		NoticiasClubActivity list = TestHost.start(NoticiasClubActivity.class, noticias);
		String shown = TestHost.texts(list.findViewById(R.id.noticias_list));
		// The list shows each item's title and its date with a Spanish month name.
		assertTrue(shown, shown.contains("Todo listo para la final de vuelta") && shown.contains("15 diciembre 2026"));
		Intent detalle = tapRow(list, "Venta de boletos para la final");
		assertEquals(DetalleNoticiaActivity.class.getName(), detalle.getComponent().getClassName());
		assertEquals("Venta de boletos para la final", ((Noticia) detalle.getExtras().get("noticia")).getTitulo());

		// The photos entry uses selector 1 and is opened from the news list's own menu.
		Intent fotos = TestHost.fromMenu(list, R.string.fotos);
		assertEquals(1, fotos.getIntExtra("selector", -1));
		Intent galeria = tapRow(TestHost.start(NoticiasClubActivity.class, fotos), "Galería: final de ida");
		assertEquals(GaleriaActivity.class.getName(), galeria.getComponent().getClassName());
	}

	@Test
	public void memberSectionsAreInTheMenuOnlyForAMemberAndOfferRetryOffline() throws Exception {
		PortadaActivity home = TestHost.home();
		// Without a logged-in member these entries are absent, so fromMenu gives null.
		assertEquals(null, TestHost.fromMenu(home, R.string.galerias));
		assertEquals(null, TestHost.fromMenu(home, R.string.promociones));
		TestHost.login("socio.activo@example.com", "aguilas2027");
		TestHost.setOnline(false);
		int[] sections = { R.string.galerias, R.string.wallpapers, R.string.promociones };
		NoticiasClubActivity list = null;
		for (int i = 0; i < sections.length; i++) {
			Intent section = TestHost.fromMenu(home, sections[i]);
			// Galleries, wallpapers and promotions use selectors 2, 3 and 4; each one, opened
			// offline, shows the connection error.
			assertEquals(2 + i, section.getIntExtra("selector", -1));
			list = TestHost.start(NoticiasClubActivity.class, section);
			assertEquals(list.getString(R.string.error_conexion), TestHost.dialogMessage());
		}
		TestHost.setOnline(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		assertEquals(DetalleNoticiaActivity.class.getName(), tapRow(list, "Descuento en la tienda oficial").getComponent().getClassName());
		// A fresh galleries list, opened online, routes its items to the gallery viewer.
		assertEquals(GaleriaActivity.class.getName(), tapRow(TestHost.start(NoticiasClubActivity.class,
				TestHost.fromMenu(home, R.string.galerias)), "Socios en el vestidor").getComponent().getClassName());
	}

	@Test
	public void newsListOfflineOffersRetryWhichSplitsOffTheSlider() throws Exception {
		TestHost.setOnline(false);
		NoticiasClubActivity list = TestHost.start(NoticiasClubActivity.class, new Intent().putExtra("selector", 0));
		assertEquals(list.getString(R.string.error_conexion), TestHost.dialogMessage());
		TestHost.setOnline(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		assertEquals(4, DataStore.getInstance().getSliderImages().size());
		String shown = TestHost.texts(list.findViewById(R.id.noticias_list));
		assertTrue(shown, shown.contains("Renovación de membresías Americanista") && shown.contains("Visita al hospital infantil"));
		assertFalse(shown, shown.contains("Todo listo para la final de vuelta"));
	}

	@Test
	public void aClosedListNoLongerListensForConnectivity() throws Exception {
		ActivityController<NoticiasClubActivity> list = Robolectric.buildActivity(NoticiasClubActivity.class, new Intent().putExtra("selector", 0)).setup();
		TestHost.settle();
		// While the list is open it is the shared connectivity listener; destroying it must clear
		// that field.
		assertEquals(list.get(), CalnoNiaConfig.getInstance().connectivityListener);
		list.pause().stop().destroy();
		assertEquals(null, CalnoNiaConfig.getInstance().connectivityListener);
	}

	private Intent firstNews() throws Exception {
		// Opens the news list and taps a known item, returning the intent for its detail.
		return tapRow(TestHost.start(NoticiasClubActivity.class, new Intent().putExtra("selector", 0)), "Renovación de membresías Americanista");
	}

	@Test
	public void newsDetailShowsTheNote() throws Exception {
		DetalleNoticiaActivity detalle = TestHost.start(DetalleNoticiaActivity.class, firstNews());
		assertEquals("Renovación de membresías Americanista", text(detalle, R.id.noticia_title));
		assertEquals("Publicado por Club América", text(detalle, R.id.noticia_publicado_por));
		assertEquals("7 de diciembre 2026", text(detalle, R.id.noticia_fecha));
		assertEquals("Beneficios para la temporada 2027.", text(detalle, R.id.detalle_noticia_subtitle));
		// The body is loaded as HTML data; the test checks that it carries a width rule for images
		// and the note's first paragraph.
		String html = shadowOf((WebView) detalle.findViewById(R.id.noticia_contenido)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("max-width: 100%") && html.contains("<p>Los socios pueden renovar su membresía"));
		// The detail adds one banner view to its banner layout.
		assertEquals(1, ((ViewGroup) detalle.findViewById(R.id.banner_layout)).getChildCount());
		// On the detail, the menu button acts as back and finishes the activity.
		detalle.findViewById(R.id.menu_button).performClick();
		assertTrue(detalle.isFinishing());
	}

	@Test
	public void textSizeStepsAreBoundedAndKept() throws Exception {
		Intent nota = firstNews();
		DetalleNoticiaActivity detalle = TestHost.start(DetalleNoticiaActivity.class, nota);
		WebView web = (WebView) detalle.findViewById(R.id.noticia_contenido);
		// A first visit starts at 100% text zoom.
		assertEquals(100, web.getSettings().getTextZoom());
		for (int i = 0; i < 9; i++)
			detalle.findViewById(R.id.noticia_more_letter).performClick();
		// Nine taps on the larger-letter button end at 193.
		assertEquals(193, web.getSettings().getTextZoom());
		// A second detail started from the same intent also reads 193, so the zoom is saved across
		// screens, not kept per activity.
		web = (WebView) TestHost.start(DetalleNoticiaActivity.class, nota).findViewById(R.id.noticia_contenido);
		assertEquals(193, web.getSettings().getTextZoom());
		// Twelve taps down on the first detail end at 72, and the saved preference holds that
		// value.
		for (int i = 0; i < 12; i++)
			detalle.findViewById(R.id.noticia_minus_letter).performClick();
		assertEquals(72, detalle.getSharedPreferences("CAPreferences", Context.MODE_PRIVATE).getInt("noticiaTextZoom", 0));
	}

	/** The page the pager shows. */
	private static View page(GaleriaActivity galeria) {
		ViewPager pager = (ViewPager) galeria.findViewById(R.id.galeria_slider);
		// The pager keeps neighbouring pages as children too, so the current page is found by its
		// counter text, for example "3 / 3" when item 2 is current.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (TestHost.texts(pager.getChildAt(i)).startsWith((pager.getCurrentItem() + 1) + " / "))
				return pager.getChildAt(i);
		// Falls back to the first child when no counter matches, as in landscape where the counter
		// is hidden.
		return pager.getChildAt(0);
	}

	@Test
	public void galleryPagesTheImagesWithTheirCountAndTogglesTheNavbar() throws Exception {
		Intent intent = tapRow(TestHost.start(NoticiasClubActivity.class, new Intent().putExtra("selector", 1)), "Galería: entrenamiento abierto");
		GaleriaActivity galeria = TestHost.start(GaleriaActivity.class, intent);
		ViewPager pager = (ViewPager) galeria.findViewById(R.id.galeria_slider);
		assertEquals(3, pager.getAdapter().getCount());
		// Each page shows only its counter, so the text is exactly "1 / 3" and a newline.
		assertEquals("1 / 3\n", TestHost.texts(page(galeria)));
		pager.setCurrentItem(2);
		TestHost.settle();
		assertEquals("3 / 3\n", TestHost.texts(page(galeria)));
		PhotoView photo = (PhotoView) page(galeria).findViewById(R.id.photoviewimage);
		// The third image shows the placeholder drawable, checked through the resource id it was
		// created from.
		assertEquals(R.drawable.youtube_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
		View navbar = galeria.findViewById(R.id.navbar);
		assertEquals(View.VISIBLE, navbar.getVisibility());
		// Each photo tap toggles the navbar, first hiding it and then showing it again.
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertEquals(View.GONE, navbar.getVisibility());
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, navbar.getVisibility());
		assertEquals(View.VISIBLE, galeria.findViewById(R.id.publi_layout).getVisibility());
	}

	@Test
	public void galleryImageWithoutUrlShowsItsPage() throws Exception {
		Imagen sinUrl = new Imagen();
		// An image with an empty URL still gets its own page and counter.
		sinUrl.setImgUrl("");
		Noticia noticia = new Noticia();
		noticia.setImagenesGaleria(new ArrayList<Imagen>(Arrays.asList(sinUrl)));
		assertEquals("1 / 1\n", TestHost.texts(page(TestHost.start(GaleriaActivity.class, new Intent().putExtra("noticia", noticia)))));
	}

	@Test
	public void stadiumTunnelsShowTheBundledImages() throws Exception {
		// The estadio extra picks a set of images bundled with the app, here 22 of them, so no
		// network is involved.
		GaleriaActivity galeria = TestHost.start(GaleriaActivity.class, new Intent().putExtra("estadio", 3));
		assertEquals(22, ((ViewPager) galeria.findViewById(R.id.galeria_slider)).getAdapter().getCount());
		PhotoView photo = (PhotoView) page(galeria).findViewById(R.id.photoviewimage);
		assertEquals(R.drawable.tuneles_4009, shadowOf(photo.getDrawable()).getCreatedFromResId());
		assertEquals("1 / 22\n", TestHost.texts(page(galeria)));
	}

	@Test
	@Config(qualifiers = "land")
	public void galleryInLandscapeIsFullScreen() throws Exception {
		GaleriaActivity galeria = TestHost.start(GaleriaActivity.class, new Intent().putExtra("estadio", 4));
		assertEquals(11, ((ViewPager) galeria.findViewById(R.id.galeria_slider)).getAdapter().getCount());
		// In landscape the window is full screen and the navbar, publicity and counter are all
		// gone.
		assertTrue((galeria.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, galeria.findViewById(R.id.navbar).getVisibility());
		assertEquals(View.GONE, galeria.findViewById(R.id.publi_layout).getVisibility());
		assertEquals(View.GONE, page(galeria).findViewById(R.id.gallery_indicator).getVisibility());
	}

	@Test
	public void galleryOfflineSaysSoAndCloses() throws Exception {
		Intent intent = tapRow(TestHost.start(NoticiasClubActivity.class, new Intent().putExtra("selector", 1)), "Galería: final de ida");
		// The intent is taken while online, and the gallery is then opened offline.
		TestHost.setOnline(false);
		GaleriaActivity galeria = TestHost.start(GaleriaActivity.class, intent);
		assertEquals(galeria.getString(R.string.error_conexion), TestHost.dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button closes the gallery; idling the looper lets the finish go through.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(galeria.isFinishing());
	}

	/** Opens the share menu from the news detail's share button and taps entry. */
	private static void share(DetalleNoticiaActivity detalle, int entry) {
		// The share button opens a popup window; tapping an entry must also dismiss it.
		detalle.findViewById(R.id.detalle_noticia_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(entry).performClick();
		assertFalse(popup.isShowing());
	}

	private static void install(String pkg, String action, String type) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName app = new ComponentName(pkg, pkg + ".Share");
		// Registers an activity for the package and an intent filter with the default category, so
		// the package manager resolves matching intents to it.
		pm.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null)
			filter.addDataType(type);
		pm.addIntentFilterForActivity(app, filter);
	}

	@Test
	public void shareMenuHandsOverToGooglePlusOrSaysTheAppIsMissing() throws Exception {
		DetalleNoticiaActivity detalle = TestHost.start(DetalleNoticiaActivity.class, firstNews());
		// With no share target installed, each entry shows the app-not-installed dialog.
		share(detalle, R.id.share_facebook);
		assertEquals(detalle.getString(R.string.app_no_instalada), TestHost.dialogMessage());
		share(detalle, R.id.share_googleplus);
		assertEquals(detalle.getString(R.string.app_no_instalada), TestHost.dialogMessage());
		// Installs a handler for plain-text ACTION_SEND in the package the share code looks for.
		install("com.google.android.apps.plus", Intent.ACTION_SEND, "text/plain");
		share(detalle, R.id.share_googleplus);
		Intent sent = shadowOf(detalle).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.google.android.apps.plus", sent.getPackage());
		// The shared text is the title, a space and the news URL on the test server's port.
		assertEquals("Renovación de membresías Americanista http://127.0.0.1:" + server.getPort() + "/noticias/n105.html",
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The Facebook app's protocol versions, as its platform provider answers them. */
	public static class PlatformProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with the same single-column, two-row cursor, whatever the uri,
			// projection or selection.
			MatrixCursor versions = new MatrixCursor(new String[] { "version" });
			versions.addRow(new Object[] { 20130618 });
			versions.addRow(new Object[] { 20141218 });
			return versions;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void facebookEntryPresentsTheShareDialogOfTheFacebookApp() throws Exception {
		// A debuggable app on a generic (emulator) build accepts any Facebook app signature.
		ShadowBuild.setBrand("generic");
		// Marks the test application debuggable, which together with the generic brand is the
		// condition stated above.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		install("com.facebook.katana", "com.facebook.platform.PLATFORM_ACTIVITY", null);
		// Registers the provider under the authority the share code queries for supported
		// versions.
		Robolectric.buildContentProvider(PlatformProvider.class).create("com.facebook.katana.provider.PlatformProvider");
		DetalleNoticiaActivity detalle = TestHost.start(DetalleNoticiaActivity.class, firstNews());
		share(detalle, R.id.share_facebook);
		// The share entry is expected to start the target package's platform activity with the
		// news title among its method arguments.
		Intent dialog = shadowOf(detalle).getNextStartedActivity();
		assertNotNull(dialog);
		assertEquals("com.facebook.katana", dialog.getPackage());
		assertEquals("com.facebook.platform.PLATFORM_ACTIVITY", dialog.getAction());
		assertEquals("Renovación de membresías Americanista", dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getString("TITLE"));
	}
}
