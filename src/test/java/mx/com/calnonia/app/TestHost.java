package mx.com.calnonia.app;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.webservice.WSManager;
import mx.com.calnonia.stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the start: server, signed package, fresh singletons, idling. */
public class TestHost {

	/** Starts the stand-in server on a free port over dataDir and points the app at it. */
	public static StubServer startServer(File dataDir) throws IOException {
		StubServer server = StubServer.start(0, dataDir);
		System.setProperty("calnonia.server", "http://127.0.0.1:" + server.getPort() + "/");
		System.setProperty("calnonia.youtube", "http://127.0.0.1:" + server.getPort() + "/youtube/");
		System.setProperty("calnonia.twitter", "http://127.0.0.1:" + server.getPort() + "/twitter/");
		return server;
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
}
