/*
 * Robolectric tests that drive the membership screens through taps, typed fields and dialogs,
 * checking where each screen leads and what it stores. Each test starts a stub web server from a
 * data directory and a fresh app process, and binds a stub billing service in place of Google
 * Play. The tap and type helpers move between activities and fill forms, and compra and buy chain
 * them into the purchase and renewal flows. A paid purchase is made by calling payNextPurchase on
 * the billing stub before buy; without it the same flow runs unpaid.
 */
package mx.com.calnonia.app;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.model.Usuario;
import mx.com.calnonia.app.webservice.WSManager;
import mx.com.calnonia.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership: question, login, buying, renewing, problems, features, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class AmericanistaTest {

	/**
	 * Email given to the purchase form in both purchase tests, whose outcome is then read back
	 * through WSManager.
	 */
	private static final String NUEVO = "nuevo.socio@example.com";

	private StubServer server;
	/**
	 * Kept as a field so tests can read a purchase result from it and mark the next purchase as
	 * paid.
	 */
	private IInAppBillingService.Stub billing;

	@Before
	public void fresh() throws Exception {
		// The server and a fresh process are set up again for every test, so logins, stored users
		// and purchases from one test start from the same stub data in the next.
		server = TestHost.startServer(new File("stubs/server/data"));
		TestHost.freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		billing = new IInAppBillingService.Stub(app);
		// Robolectric hands this stub to any bindService call whose intent matches Play's billing
		// action and package, so the purchase screens talk to the stub and no real service is
		// needed.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
	}

	@After
	public void stop() {
		// Stops the server started in fresh, so the next test can start its own.
		server.stop();
	}

	/**
	 * Resolves a string resource, so assertions compare against the same text the screens show.
	 */
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Taps the view and starts the activity it asked for. */
	private static <T extends Activity> T tap(Activity from, View view, Class<T> expected) {
		view.performClick();
		// Robolectric removes the intent from its queue as it returns it, so two taps in a row
		// each see their own intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Building from the captured intent keeps its extras, and setup runs create, start and
		// resume so the returned screen is ready for taps.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static <T extends Activity> T tap(Activity from, int view, Class<T> expected) {
		return tap(from, from.findViewById(view), expected);
	}

	/**
	 * The view must be an EditText, or the cast throws.
	 */
	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	@Test
	public void sideMenuOpensMembershipQuestion() throws Exception {
		PortadaActivity home = TestHost.home();
		AmericanistaMembresiaActivity question = TestHost.openFromMenu(home, R.string.americanista, AmericanistaMembresiaActivity.class);
		String shown = TestHost.texts(question.findViewById(R.id.content_layout));
		assertTrue(shown, shown.contains(str(R.string.americanista_membresia_si)));
		// Both answers are tapped on the same question screen to check that yes leads to login and
		// no leads to purchase.
		tap(question, R.id.americanista_membresia_si, AmericanistaActivity.class);
		tap(question, R.id.americanista_membresia_no, AmericanistaCompraActivity.class);
	}

	@Test
	public void sideMenuHasNoMembershipEntryForAMember() throws Exception {
		TestHost.login("socio.activo@example.com", "aguilas2027");
		PortadaActivity home = TestHost.home();
		// A logged-in member finds no menu entry for the membership question.
		assertNull(TestHost.fromMenu(home, R.string.americanista));
	}

	@Test
	public void activeMemberIsSavedAndSentHome() throws Exception {
		AmericanistaActivity login = TestHost.login("socio.activo@example.com", "aguilas2027");
		Usuario user = DataStore.getInstance().getUsuario();
		assertEquals("socio.activo@example.com", user.getEmail());
		assertTrue(user.isActivo());
		assertTrue(user.getFechaVigencia().after(new Date()));
		// A valid login both starts the home screen and finishes the login screen.
		assertEquals(PortadaActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void expiredMemberGoesToRenewal() throws Exception {
		AmericanistaActivity login = TestHost.login("socio.vencido@example.com", "aguilas2025");
		// An expired login stores no user and passes the account to the renewal screen in the USER
		// extra instead.
		assertNull(DataStore.getInstance().getUsuario());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(AmericanistaRenovarActivity.class.getName(), next.getComponent().getClassName());
		Usuario user = (Usuario) next.getSerializableExtra("USER");
		assertFalse(user.isActivo());
		// The id comes from the server's stub data for this account.
		assertEquals("100117", user.getIdSocio());
	}

	@Test
	public void savedMemberWhoseMembershipExpiredIsNotLetInAtStart() throws Exception {
		Usuario saved = new Usuario();
		saved.setEmail("socio.vencido@example.com");
		saved.setPassword("aguilas2025");
		DataStore.getInstance().setUsuario(saved);
		// Saving the user and then starting a new process makes home run its start-up check
		// against the stored expired account, which it clears and hides the member logo for.
		TestHost.freshProcess();
		PortadaActivity home = TestHost.home();
		assertNull(DataStore.getInstance().getUsuario());
		assertEquals(View.GONE, home.findViewById(R.id.logo_americanista).getVisibility());
	}

	@Test
	public void loginErrorsShowTheirMessages() throws Exception {
		// Fields are filled one at a time so each check fires in turn: empty email first, then
		// empty password, then a password the server rejects.
		AmericanistaActivity login = TestHost.login("", "");
		assertEquals(str(R.string.americanista_vacio), TestHost.dialogMessage());
		type(login, R.id.americanista_americanista, "socio.activo@example.com");
		login.findViewById(R.id.americanista_entra).performClick();
		assertEquals(str(R.string.usuario_vacio), TestHost.dialogMessage());
		type(login, R.id.americanista_usuario, "equivocada");
		login.findViewById(R.id.americanista_entra).performClick();
		// Only the server check runs in the background, so it is the only step that needs settling
		// before its dialog can be read.
		TestHost.settle();
		// A rejected login stores no user and opens no screen.
		assertEquals(str(R.string.error_login_americanista), TestHost.dialogMessage());
		assertNull(DataStore.getInstance().getUsuario());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The purchase form from the membership question's "no", filled in for email. */
	private AmericanistaCompraActivity compra(String email) throws Exception {
		// The question screen is built directly, and its no button leads to the purchase form.
		AmericanistaCompraActivity buy = tap(Robolectric.buildActivity(AmericanistaMembresiaActivity.class).setup().get(),
				R.id.americanista_membresia_no, AmericanistaCompraActivity.class);
		// The form shows this notice as soon as it opens.
		assertEquals(str(R.string.americanista_registro_alert), TestHost.dialogMessage());
		type(buy, R.id.americanista_registro_nombre, "Rosa");
		type(buy, R.id.americanista_registro_apellido1, "Díaz");
		type(buy, R.id.americanista_registro_apellido2, "Ruiz");
		type(buy, R.id.americanista_registro_estado, "Jalisco");
		type(buy, R.id.americanista_registro_domicilio, "Av. Juárez 10");
		type(buy, R.id.americanista_registro_telefono, "3312345678");
		type(buy, R.id.americanista_registro_ocupacion, "Ingeniera");
		type(buy, R.id.americanista_registro_fecha_nacimiento, "15/03/1990");
		type(buy, R.id.americanista_registro_email, email);
		return buy;
	}

	/** Presses the button that starts Google Play's purchase screen and returns what it gives back. */
	private void buy(Activity activity, int button) throws Exception {
		// The first settle lets the button's work finish until it hands Play's purchase screen to
		// startIntentSenderForResult.
		activity.findViewById(button).performClick();
		TestHost.settle();
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertNotNull(request);
		// Robolectric does not run that screen, so the stub's result is passed to onActivityResult
		// by hand with the request code the activity used.
		Instrumentation.ActivityResult result = billing.purchaseResult();
		// Only the purchase and renewal screens are handled; any other activity fails on the cast.
		if (activity instanceof AmericanistaCompraActivity)
			((AmericanistaCompraActivity) activity).onActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
		else
			((AmericanistaRenovarActivity) activity).onActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
		// The second settle lets the registration or renewal that follows the result finish before
		// the test checks it.
		TestHost.settle();
	}

	@Test
	public void unpaidPurchaseRegistersNothing() throws Exception {
		AmericanistaCompraActivity buy = compra(NUEVO);
		buy(buy, R.id.americanista_registro_comprar);
		// Without payNextPurchase no success dialog stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The check still answers true for this email after an unpaid purchase, while the paid
		// test expects false.
		assertTrue(WSManager.getInstance().combruebaAmericanista(NUEVO));
	}

	@Test
	public void paidPurchaseRegistersTheMember() throws Exception {
		AmericanistaCompraActivity buy = compra(NUEVO);
		billing.payNextPurchase();
		buy(buy, R.id.americanista_registro_comprar);
		assertEquals(str(R.string.americanista_registro_correcto), TestHost.dialogMessage());
		assertFalse(WSManager.getInstance().combruebaAmericanista(NUEVO));
	}

	@Test
	public void purchaseFormChecksFieldsAndTakenEmail() throws Exception {
		AmericanistaCompraActivity buy = compra("socio.activo@example.com");
		// The name is cleared first so the name check fires; then a partial email fails the email
		// check before any server call.
		type(buy, R.id.americanista_registro_nombre, "");
		buy.findViewById(R.id.americanista_registro_comprar).performClick();
		assertEquals(str(R.string.nombre_incorrecto), TestHost.dialogMessage());
		type(buy, R.id.americanista_registro_nombre, "Rosa");
		type(buy, R.id.americanista_registro_email, "rosa@");
		buy.findViewById(R.id.americanista_registro_comprar).performClick();
		assertEquals(str(R.string.email_incorrecto), TestHost.dialogMessage());
		type(buy, R.id.americanista_registro_email, "socio.activo@example.com");
		buy.findViewById(R.id.americanista_registro_comprar).performClick();
		// The taken-email check goes to the server, so it needs settling, and on failure the
		// purchase screen is never started.
		TestHost.settle();
		assertEquals(str(R.string.usuario_ya_existe), TestHost.dialogMessage());
		assertNull(shadowOf(buy).getLastIntentSenderRequest());
	}

	@Test
	public void renewalPutsTheExpiredMemberInForce() throws Exception {
		Intent next = shadowOf(TestHost.login("socio.vencido@example.com", "aguilas2025")).getNextStartedActivity();
		AmericanistaRenovarActivity renew = Robolectric.buildActivity(AmericanistaRenovarActivity.class, next).setup().get();
		// The first pass is unpaid and leaves the account inactive; the second, on the same
		// screen, is paid.
		buy(renew, R.id.americanista_renovar_button);
		assertFalse(WSManager.getInstance().loginAmericanista("socio.vencido@example.com", "aguilas2025").isActivo());
		billing.payNextPurchase();
		buy(renew, R.id.americanista_renovar_button);
		assertEquals(str(R.string.americanista_renovar_correcto), TestHost.dialogMessage());
		// Logging in again reads the account back from the server, showing the renewal reached it.
		Usuario user = WSManager.getInstance().loginAmericanista("socio.vencido@example.com", "aguilas2025");
		assertTrue(user.isActivo());
		assertTrue(user.getFechaVigencia().after(new Date()));
	}

	@Test
	public void problemsScreenChecksItsFields() throws Exception {
		AmericanistaProblemasActivity problems = tap(TestHost.login("", ""), R.id.americanista_problemas, AmericanistaProblemasActivity.class);
		EditText email = (EditText) problems.findViewById(R.id.americanista_problemas_email);
		long now = SystemClock.uptimeMillis();
		// A down and up touch at the same point focuses the email field, checked below with its
		// text input class.
		email.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		email.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
		assertTrue(email.hasFocus());
		// With the email empty the email check fails; once an email is set, the missing problem
		// text fails next.
		problems.findViewById(R.id.americanista_problemas_enviar).performClick();
		assertEquals(str(R.string.email_incorrecto), TestHost.dialogMessage());
		email.setText("socio.activo@example.com");
		problems.findViewById(R.id.americanista_problemas_enviar).performClick();
		assertEquals(str(R.string.especifica_problema), TestHost.dialogMessage());
	}

	@Test
	public void featuresPageOpensFromLoginShowsTheMemberSectionsAndGoesBack() throws Exception {
		AmericanistaCaractiristicasActivity features = tap(TestHost.login("", ""), R.id.americanista_caracteristicas,
				AmericanistaCaractiristicasActivity.class);
		// Each section title is followed by a newline, the form in which TestHost.texts joins
		// them.
		assertEquals(str(R.string.americanista_caracteristicas) + "\n" + str(R.string.galerias) + "\n" + str(R.string.wallpapers) + "\n"
				+ str(R.string.promociones) + "\n", TestHost.texts(features.findViewById(R.id.content_layout)));
		// The menu button on this page finishes it instead of opening a menu.
		features.findViewById(R.id.menu_button).performClick();
		assertTrue(features.isFinishing());
	}

	@Test
	public void passwordRecoveryChecksTheEmail() throws Exception {
		RecuperarPasswordActivity recover = Robolectric.buildActivity(RecuperarPasswordActivity.class).setup().get();
		// An address with no @ part is rejected before anything is sent.
		type(recover, R.id.recuperar_pass_email, "socio.activo");
		recover.findViewById(R.id.recuperar_pass_button).performClick();
		assertEquals(str(R.string.email_incorrecto), TestHost.dialogMessage());
	}
}
