/*
 * Robolectric tests drive the squad, player detail, photo-creation pickers, camera and stadium
 * screens, each run against the server that ServerTest starts once per class and after its
 * per-test TestHost.freshProcess. Screens are opened either through a home menu entry with
 * TestHost.openFromMenu or directly with TestHost.start. The tests press views with performClick
 * and check the activity starts that next pulls from the shadow activity. Offline cases switch
 * TestHost.setOnline, fill the saved cache with a WSManager call and call freshProcess, so a later
 * offline start can only show what was saved. The camera test installs the PhotoCamera shadow so a
 * shot yields a 40x30 JPEG.
 */
package mx.com.calnonia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.fragmentAdapter.SeleccionaPoseFragmentAdapter;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.webservice.WSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Squad, player detail, "Crea tu foto" and the stadium, from the side menu on the stand-in server's data. */
public class PlayersTest extends ServerTest {

	/**
	 * Robolectric's getNextStartedActivity removes the start it returns from the shadow's queue,
	 * so repeated calls walk through the starts in order and return null once none are left.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void squadFromMenuShowsPositionsInNumberOrderAndOpensAPlayer() throws Exception {
		// Opens the squad screen the way a user would, from the home screen's menu entry labelled
		// R.string.plantilla.
		PlantillaActivity squad = TestHost.openFromMenu(TestHost.home(), R.string.plantilla, PlantillaActivity.class);
		ViewGroup main = (ViewGroup) squad.findViewById(R.id.plantilla_main_layout);
		// One child per position group, in the fixed order goalkeeper, defence, midfield, forward,
		// whatever order the players arrive in.
		assertEquals(4, main.getChildCount());
		// Each text of the group, heading first, ends with its own newline in the joined string,
		// so this equality also fixes the order of the two goalkeepers by shirt number.
		assertEquals("Guardameta\n1 Iván Carrasco\n23 Tomás Ledesma\n", TestHost.texts(main.getChildAt(0)));
		// Sorted 2, 4, 15, alternating left and right.
		View defensa = main.getChildAt(1);
		assertEquals("2 Julián Pacheco\n15 Esteban Uribe\n", TestHost.texts(defensa.findViewById(R.id.posicion_left_layout)));
		assertEquals("4 Ramiro Ochoa\n", TestHost.texts(defensa.findViewById(R.id.posicion_right_layout)));
		assertEquals("Mediocampista\n8 Diego Arellano\n10 Mateo Salinas\n", TestHost.texts(main.getChildAt(2)));
		assertEquals("Delantero\n9 Bruno Villaseñor\n", TestHost.texts(main.getChildAt(3)));

		// The first goalkeeper's name in the left column is the click target; the detail screen
		// must receive that player.
		main.getChildAt(0).findViewById(R.id.posicion_left_layout).findViewById(R.id.jugador_text).performClick();
		Intent detail = next(squad);
		assertEquals(DetalleJugadorActivity.class.getName(), detail.getComponent().getClassName());
		// The player travels as a whole Jugador object in the "jugador" extra, not as an id, so
		// the cast must succeed.
		assertEquals("Iván Carrasco", ((Jugador) detail.getExtras().get("jugador")).getNombre());
	}

	@Test
	public void squadOfflineShowsTheSavedCacheOrOpensEmpty() throws Exception {
		// With no network and nothing cached, the screen still builds all four headings, each with
		// no players under it.
		TestHost.setOnline(false);
		PlantillaActivity empty = TestHost.start(PlantillaActivity.class, new Intent());
		assertEquals("Guardameta\nDefensa\nMediocampista\nDelantero\n", TestHost.texts(empty.findViewById(R.id.plantilla_main_layout)));

		// One online fetch fills the saved cache; the new process that follows keeps only what was
		// saved.
		TestHost.setOnline(true);
		WSManager.getInstance().getJugadoresPlantilla();
		TestHost.freshProcess();
		TestHost.setOnline(false);
		PlantillaActivity squad = TestHost.start(PlantillaActivity.class, new Intent());
		String shown = TestHost.texts(squad.findViewById(R.id.plantilla_main_layout));
		// Only a contains check, because the offline screen's full text also carries the other
		// groups.
		assertTrue(shown, shown.contains("8 Diego Arellano\n10 Mateo Salinas"));
	}

	@Test
	public void playerDetailShowsPhotosSheetAndBiographyAndShares() throws Exception {
		// Index 1 of the goalkeeper list is the number-1 player, while the squad screen shows him
		// first; that screen sorts by shirt number, so list order and screen order differ.
		Jugador jugador = WSManager.getInstance().getJugadoresPlantilla().get("Guardameta").get(1);
		DetalleJugadorActivity detail = TestHost.start(DetalleJugadorActivity.class, new Intent().putExtra("jugador", jugador));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.detalle_jugador_viewpager);
		View left = detail.findViewById(R.id.arrow_left), right = detail.findViewById(R.id.arrow_right);
		View share = detail.findViewById(R.id.navbar_right_icon);
		// On the first page there is nowhere to go back to, so the left arrow is hidden.
		assertEquals(View.GONE, left.getVisibility());
		String shown = TestHost.texts(pager);
		assertTrue(shown, shown.contains("1 Iván Carrasco\nGuardameta"));

		// One tap on the right arrow moves exactly one page (0 to 1), and the left arrow then
		// appears.
		right.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, left.getVisibility());
		right.performClick();
		TestHost.settle();
		assertEquals(View.GONE, right.getVisibility());
		// On the data-sheet page (index 2) the navbar's share icon is hidden.
		assertEquals(View.GONE, share.getVisibility());
		shown = TestHost.texts(pager);
		assertTrue(shown, shown.contains("Fecha de nacimiento\n14-02-1996\nLugar de nacimiento\nGuadalajara, Jalisco"));
		assertTrue(shown, shown.contains("Apertura 2026\nCalnoNia\n17\n1530\n17\n0\n1\n2\n0\n"));
		// A section with no data for this player is left out of the sheet entirely, heading
		// included.
		assertTrue(shown, !shown.contains("Clubes"));

		// Jumps straight to page 3, the biography, without the arrows; the share icon comes back
		// there.
		pager.setCurrentItem(3);
		TestHost.settle();
		assertTrue(TestHost.texts(pager).contains("Formado en la cantera, debutó en 2019."));
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// Sharing opens a popup window rather than starting an activity, so the check goes to the
		// application's latest popup.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void playerSheetShowsAgainAfterARotation() throws Exception {
		Jugador jugador = WSManager.getInstance().getJugadoresPlantilla().get("Guardameta").get(1);
		// setup() takes the activity through create, start and resume, so its views exist before
		// the pager is moved.
		ActivityController<DetalleJugadorActivity> c = Robolectric.buildActivity(DetalleJugadorActivity.class,
				new Intent().putExtra("jugador", jugador)).setup();
		((ViewPager) c.get().findViewById(R.id.detalle_jugador_viewpager)).setCurrentItem(2);
		TestHost.settle();
		// recreate() swaps in a new activity instance, and c.get() then returns it, so the text
		// read next comes from the restored pager on page 2, the sheet.
		c.recreate();
		TestHost.settle();
		String shown = TestHost.texts(c.get().findViewById(R.id.detalle_jugador_viewpager));
		assertTrue(shown, shown.contains("Fecha de nacimiento\n14-02-1996"));
	}

	@Test
	public void creaTuFotoFromMenuOpensThePickers() throws Exception {
		// Each tile of the photo-creation menu starts its own picker; the group and trophy tiles
		// share SeleccionaPoseActivity and differ only by the "opcion" extra.
		CreaTuFotoActivity menu = TestHost.openFromMenu(TestHost.home(), R.string.fotos_crea_tu_foto, CreaTuFotoActivity.class);
		menu.findViewById(R.id.crea_persona_layout).performClick();
		assertEquals(SeleccionaJugadorActivity.class.getName(), next(menu).getComponent().getClassName());
		menu.findViewById(R.id.crea_grupo_layout).performClick();
		Intent grupo = next(menu);
		assertEquals(SeleccionaPoseActivity.class.getName(), grupo.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the check instead of matching by chance.
		assertEquals(CreaTuFotoActivity.EN_GRUPO, grupo.getIntExtra("opcion", -1));
		menu.findViewById(R.id.crea_trofeos_layout).performClick();
		assertEquals(CreaTuFotoActivity.TROFEOS, next(menu).getIntExtra("opcion", -1));
	}

	/** Taps every page of the picker and returns the images they send to the camera. */
	private static Set<String> tapPages(Activity picker) {
		// Only pages the ViewPager has built as child views are tapped; with the two pages these
		// tests load, both are built.
		ViewPager pager = (ViewPager) picker.findViewById(R.id.selecciona_jugador_pager);
		// A set, so two pages that send the same image count once and the size checks below mean
		// distinct images.
		Set<String> images = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.seleccion_jugador_img).performClick();
			Intent camera = next(picker);
			assertEquals(PreviewDemo.class.getName(), camera.getComponent().getClassName());
			// Each tap must start PreviewDemo at once, and the tapped image arrives as the "image"
			// extra.
			images.add(camera.getStringExtra("image"));
		}
		return images;
	}

	@Test
	public void playerPickerShowsTheValidCutOutsAndOpensTheCamera() throws Exception {
		SeleccionaJugadorActivity picker = TestHost.start(SeleccionaJugadorActivity.class, new Intent());
		assertEquals(picker.getString(R.string.selecciona_jugador), TestHost.texts(picker.findViewById(R.id.selecciona_title)).trim());
		// The adapter's count, not the pager's children, is the number of pages the picker offers.
		assertEquals(2, ((ViewPager) picker.findViewById(R.id.selecciona_jugador_pager)).getAdapter().getCount());
		Set<String> images = tapPages(picker);
		assertTrue(images.toString(), images.contains("http://img.calnonia.example/crea-tu-foto/jugador-9.png"));
		assertTrue(images.toString(), images.contains("http://img.calnonia.example/crea-tu-foto/jugador-10.png"));
	}

	@Test
	public void posePickerShowsGroupsOrTrophies() throws Exception {
		SeleccionaPoseActivity grupos = TestHost.start(SeleccionaPoseActivity.class, new Intent().putExtra("opcion", 1));
		assertEquals(grupos.getString(R.string.selecciona_grupo), TestHost.texts(grupos.findViewById(R.id.selecciona_title)).trim());
		assertEquals(2, tapPages(grupos).size());
		// An adapter given a null list reports zero pages instead of failing.
		assertEquals(0, new SeleccionaPoseFragmentAdapter(grupos, grupos.getSupportFragmentManager(), null).getCount());

		SeleccionaPoseActivity trofeos = TestHost.start(SeleccionaPoseActivity.class, new Intent().putExtra("opcion", 2));
		assertEquals(trofeos.getString(R.string.selecciona_trofeo), TestHost.texts(trofeos.findViewById(R.id.selecciona_title)).trim());
		// The trophy picker opens with its right arrow hidden.
		assertEquals(View.GONE, trofeos.findViewById(R.id.arrow_right).getVisibility());
		assertTrue(tapPages(trofeos).contains("http://img.calnonia.example/crea-tu-foto/trofeo-liga.png"));
	}

	@Test
	public void pickerOfflineUsesTheSavedCacheAndOffersRetry() throws Exception {
		// No network and no saved list: the pose picker opens with an empty pager and the
		// connection-error dialog.
		TestHost.setOnline(false);
		SeleccionaPoseActivity empty = TestHost.start(SeleccionaPoseActivity.class, new Intent().putExtra("opcion", 1));
		assertEquals(0, ((ViewPager) empty.findViewById(R.id.selecciona_jugador_pager)).getAdapter().getCount());
		assertEquals(empty.getString(R.string.error_conexion), TestHost.dialogMessage());

		// After one online fetch has been saved, the offline picker shows both saved pages but
		// still tells the user there is no connection.
		TestHost.setOnline(true);
		WSManager.getInstance().getPictureComplements();
		TestHost.freshProcess();
		TestHost.setOnline(false);
		SeleccionaPoseActivity cached = TestHost.start(SeleccionaPoseActivity.class, new Intent().putExtra("opcion", 1));
		assertEquals(2, ((ViewPager) cached.findViewById(R.id.selecciona_jugador_pager)).getAdapter().getCount());
		assertEquals(cached.getString(R.string.error_conexion), TestHost.dialogMessage());
	}

	@Test
	public void playerPickerRetryFetchesAfreshWithOneBanner() throws Exception {
		// An older saved list, with one cut-out.
		DataStore.getInstance().saveCache("PICTURE_COMPONENTS",
				"{\"Jugadores\": [{\"imageUrl\": \"http://img.calnonia.example/crea-tu-foto/jugador-9.png\"}]}");
		// Offline, the picker can only show the one cut-out in the older saved list placed above.
		TestHost.setOnline(false);
		SeleccionaJugadorActivity picker = TestHost.start(SeleccionaJugadorActivity.class, new Intent());
		ViewPager pager = (ViewPager) picker.findViewById(R.id.selecciona_jugador_pager);
		assertEquals(1, pager.getAdapter().getCount());

		// Back online, the dialog's positive button refetches; the pager then has both cut-outs
		// and the banner area holds one child, not one per load.
		TestHost.setOnline(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) picker.findViewById(R.id.banner_layout)).getChildCount());
	}

	/** The device's camera: its pictures are a 40x30 JPEG. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * Replaces Camera.takePicture: the shutter and raw callbacks are never called, and the
		 * jpeg callback runs at once on the caller's thread with a null camera.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A blank 40x30 ARGB bitmap compressed as JPEG at quality 90 gives real JPEG bytes
			// that the app can decode back into a 40x30 image.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	/** Opens the camera screen from the player picker's first page and lets the surface come up. */
	private static PreviewDemo camera() throws Exception {
		// Starts the player picker and taps its first page, whose intent carries the cut-out image
		// for the camera screen.
		SeleccionaJugadorActivity picker = TestHost.start(SeleccionaJugadorActivity.class, new Intent());
		((ViewPager) picker.findViewById(R.id.selecciona_jugador_pager)).getChildAt(0).findViewById(R.id.seleccion_jugador_img).performClick();
		PreviewDemo preview = TestHost.open(next(picker), PreviewDemo.class);
		SurfaceView surface = (SurfaceView) preview.findViewById(R.id.preview_camera);
		// Robolectric's fake surface holder only records callbacks, so each one is called by hand
		// with the view's own holder to tell the screen its surface exists.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());
		return preview;
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void cameraCombinesThePictureWithTheCutOutStoresAndSharesIt() throws Exception {
		// The test method's @Config puts PhotoCamera in place, so the shutter button gets a
		// picture at once.
		PreviewDemo preview = camera();
		// The cut-out is the picked image, loaded from the server.
		Bitmap cutOut = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.players_img)).getDrawable()).getBitmap();
		// The cut-out is 60 pixels wide, wider than the 40-pixel photo.
		assertEquals(60, cutOut.getWidth());
		preview.findViewById(R.id.camera_picture).performClick();

		Bitmap foto = DataStore.getInstance().getCreaTuFotoBitmap();
		// The stored photo keeps the picture's 40x30 size, so the 60-wide cut-out is fitted onto
		// the picture rather than the picture being enlarged.
		assertEquals(40, foto.getWidth());
		assertEquals(30, foto.getHeight());
		// The cut-out is drawn over the whole picture.
		String drawn = shadowOf(foto).getDescription();
		// A Robolectric shadow bitmap's description records what was drawn onto it, so finding the
		// cut-out's description in the photo's shows the cut-out was drawn on it.
		assertTrue(drawn, drawn.contains(shadowOf(cutOut).getDescription()));
		// The photo view shows the very bitmap that DataStore holds.
		assertSame(foto, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.my_photo)).getDrawable()).getBitmap());

		AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(preview.getString(R.string.store_picture_message), shadowOf(store).getMessage().toString());
		// The positive button of the store prompt both saves the photo and starts sharing it.
		store.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		// The share goes through a chooser whose wrapped ACTION_SEND intent streams the saved
		// image.
		Intent chooser = next(preview);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri stored = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI lies under MediaStore's external images collection, so the photo was
		// stored there.
		assertTrue(stored.toString(), stored.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
	}

	@Test
	public void cameraWithoutAPictureSaysSoAndKeepsPreviewing() throws Exception {
		PreviewDemo preview = camera();
		preview.findViewById(R.id.camera_picture).performClick();
		assertEquals(preview.getString(R.string.error_camara), TestHost.dialogMessage());
		assertEquals(null, DataStore.getInstance().getCreaTuFotoBitmap());
		assertNotNull(preview.findViewById(R.id.preview_camera));
	}

	@Test
	public void stadiumFromMenuOpensTheViewersAndTheGallery() throws Exception {
		// The four tiles are tried in order; the first two open the 360 viewer and the last two
		// the gallery.
		EstadioMainActivity stadium = TestHost.openFromMenu(TestHost.home(), R.string.fotos_360, EstadioMainActivity.class);
		int[] tiles = { R.id.estadio_layout, R.id.vestidores_layout, R.id.tuneles_layout, R.id.trofeos_layout };
		Class<?>[] opens = { EstadioActivity.class, EstadioActivity.class, GaleriaActivity.class, GaleriaActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			stadium.findViewById(tiles[i]).performClick();
			Intent started = next(stadium);
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
			// Each start carries its tile's position plus one as "estadio" (1 to 4); the default 0
			// never matches.
			assertEquals(i + 1, started.getIntExtra("estadio", 0));
		}
	}

	/** The dressing room's panorama, the navbar's share button and the banner's rule. */
	@Test
	public void stadium360ShowsTheDressingRoomWithShareAndBanner() throws Exception {
		// "estadio" 2 is the second tile, the dressing rooms.
		EstadioActivity viewer = TestHost.start(EstadioActivity.class, new Intent().putExtra("estadio", 2));
		// The first child of the content frame is the layout the activity set, the base for the
		// child indexes below.
		ViewGroup main = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap front = ((BitmapDrawable) ((ImageView) main.getChildAt(0)).getDrawable()).getBitmap();
		// The front image is decoded from the raw resource vestidor_f, which the shadow bitmap
		// records as its source id.
		assertEquals(R.raw.vestidor_f, shadowOf(front).getCreatedFromResId());
		View banner = main.getChildAt(2);
		// The banner is the layout's third child and its rules pin it to the parent's bottom;
		// RelativeLayout stores a set verb as RelativeLayout.TRUE.
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		View share = main.findViewById(R.id.navbar_right_icon);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// As on the player detail, sharing opens a popup window.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
