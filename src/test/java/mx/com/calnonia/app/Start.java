package mx.com.calnonia.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mx.com.calnonia.stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would: the stand-in server on a free loopback port, the launcher
 * activity of the manifest, the splash handing over to the home screen. Prints the home screen's
 * texts and writes target/home.png.
 * Run: mvn test -Dtest=Start [-Dcalnonia.data=folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1100dp")
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = TestHost.startServer(new File(System.getProperty("calnonia.data", "stubs/server/data")));
		TestHost.freshProcess();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
			Class<? extends android.app.Activity> splashClass = Class.forName(launcher.activityInfo.name)
					.asSubclass(android.app.Activity.class);
			android.app.Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
			Intent next = null;
			for (int i = 0; i < 150 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				next = shadowOf(splash).getNextStartedActivity();
			}
			android.app.Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(android.app.Activity.class), next).setup().get();
			TestHost.settle();
			View root = home.getWindow().getDecorView();
			System.out.println("== " + home.getClass().getSimpleName());
			System.out.print(TestHost.texts(root));
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// Two frames: the first lets the pagers finish their scroll to the chosen page.
			root.draw(new Canvas(bitmap));
			root.draw(new Canvas(bitmap));
			new File("target").mkdirs();
			FileOutputStream out = new FileOutputStream("target/home.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== screenshot: target/home.png");
		} finally {
			server.stop();
		}
	}
}
