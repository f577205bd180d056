package mx.com.calnonia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.webservice.WSManager;
import mx.com.calnonia.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the start: server, signed package, fresh singletons, idling. */
public class TestHost {

	private static final long HOUR = 3600000;

	/** Starts the stand-in server on a free port over dataDir and points the app at it. */
	public static StubServer startServer(File dataDir) throws IOException {
		StubServer server = StubServer.start(0, dataDir);
		pointAt(server);
		return server;
	}

	/** A new temporary folder holding a copy of the sample data. */
	public static File sampleData(String name) throws IOException {
		Path from = new File("stubs/server/data").toPath(), data = Files.createTempDirectory(name);
		for (Iterator<Path> files = Files.walk(from).iterator(); files.hasNext();) {
			Path f = files.next();
			Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		return data.toFile();
	}

	/** Writes the given files (name, text, name, text...) into data. */
	public static void write(File data, String... files) throws IOException {
		for (int i = 0; i < files.length; i += 2)
			Files.write(new File(data, files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
	}

	/** data (a copy of the sample data) with the given files replaced, served by a new stand-in server. */
	public static StubServer serve(File data, String... files) throws IOException {
		write(data, files);
		return startServer(data);
	}

	/** A match of competicion starting offset ms from now, round "J" + hours, local team local. */
	public static String partido(long offset, String competicion, String local) {
		return "{\"fecha\": \"" + new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(System.currentTimeMillis() + offset))
				+ "\", \"competicion\": \"" + competicion + "\", \"nombreJornada\": \"J" + offset / HOUR + "\", \"local\": {\"id\": \"1\", \"nombre\": \""
				+ local + "\"}, \"visitante\": {\"id\": \"2\"}}";
	}

	/** Writes data's live feed with its transmission starting transmitionFromNow ms from now. */
	public static void liveFeed(File data, long transmitionFromNow) throws IOException {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long start = System.currentTimeMillis() + transmitionFromNow;
		write(data, "envivo.json", "{\"initialDate\": \"" + fmt.format(new Date(start - HOUR))
				+ "\", \"finalDate\": \"" + fmt.format(new Date(start + 2 * HOUR)) + "\", \"transmitionInit\": \""
				+ fmt.format(new Date(start)) + "\", \"transmitionFinal\": \"" + fmt.format(new Date(start + 2 * HOUR))
				+ "\", \"notificationInit\": \"" + fmt.format(new Date(start - 9 * HOUR)) + "\", \"notificationFinal\": \""
				+ fmt.format(new Date(start)) + "\", \"transmitionImg\": \"{{server}}img/envivo/transmision.jpg\""
				+ ", \"transmitionUrl\": \"{{server}}live/final-vuelta/master.m3u8\"}");
	}

	/** Points the club, YouTube and Twitter settings at server, and the other hosts' images through it (JVM proxy). */
	public static void pointAt(StubServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("calnonia.server", "http://127.0.0.1:" + server.getPort() + "/");
		System.setProperty("calnonia.youtube", "http://127.0.0.1:" + server.getPort() + "/youtube/");
		System.setProperty("calnonia.twitter", "http://127.0.0.1:" + server.getPort() + "/twitter/");
	}

	/** A fresh process: installed (signed) package, no singletons left from another test. */
	public static void freshProcess() throws Exception {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature("0a0b") };
		for (Class<?> c : new Class<?>[] { CalnoNiaConfig.class, DataStore.class, WSManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Lets the background loads finish and their results reach the screen. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts under view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** Starts screen with intent and lets it load. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The home screen, loaded. */
	public static PortadaActivity home() throws InterruptedException {
		return start(PortadaActivity.class, new Intent());
	}

	/** Checks that intent asks for expected, then starts it. */
	public static <T extends Activity> T open(Intent intent, Class<T> expected) throws InterruptedException {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** Opens screen's side menu and taps the entry named text: the intent it starts, or null (menu closed again). */
	public static Intent fromMenu(Activity screen, int text) {
		screen.findViewById(R.id.menu_button).performClick();
		ViewGroup items = (ViewGroup) screen.findViewById(R.id.menu_content_layout);
		for (int i = 0; i < items.getChildCount(); i++)
			if (texts(items.getChildAt(i)).trim().equals(screen.getString(text))) {
				items.getChildAt(i).findViewById(R.id.menu_item_content_layout).performClick();
				return shadowOf(screen).getNextStartedActivity();
			}
		screen.findViewById(R.id.menu_button).performClick();
		return null;
	}

	public static <T extends Activity> T openFromMenu(Activity screen, int text, Class<T> expected) throws InterruptedException {
		return open(fromMenu(screen, text), expected);
	}

	/** Logs a member in through the membership question's "yes" and the login screen; the login screen. */
	public static AmericanistaActivity login(String email, String password) throws InterruptedException {
		AmericanistaMembresiaActivity question = Robolectric.buildActivity(AmericanistaMembresiaActivity.class).setup().get();
		question.findViewById(R.id.americanista_membresia_si).performClick();
		AmericanistaActivity login = Robolectric.buildActivity(AmericanistaActivity.class,
				shadowOf(question).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.americanista_americanista)).setText(email);
		((EditText) login.findViewById(R.id.americanista_usuario)).setText(password);
		login.findViewById(R.id.americanista_entra).performClick();
		settle();
		return login;
	}

	/** Connected to Wi-Fi, or no network at all. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The message of the latest dialog. */
	public static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
