/*
 * Application object that keeps itself in a static field, so code can reach a Context without an
 * Activity. At process start it also starts the TestFlight and Appoxee SDKs, before any activity
 * is created.
 */
package mx.com.calnonia.app;

import android.app.Application;
import android.content.Context;

import com.appoxee.Appoxee;
import com.appoxee.Configuration;
import com.testflightapp.lib.TestFlight;

public class CalnoNiaApplication extends Application {
	   /**
	    * Set in onCreate before any activity starts. getCalnoNiaContext returns null until
	    * then.
	    */
	   private static CalnoNiaApplication application;

	   @Override
	   public void onCreate() {
		  super.onCreate();
	      application = this;
	      
	      TestFlight.takeOff(this, "TESTFLIGHT_APP_TOKEN");
	      
	      Appoxee.Setup(this, new AppoxeeConfiguration());
	   }
	   
	   public static Context getCalnoNiaContext() {
	      return application;
	   }
	   
	   /**
	    * Appoxee setup with the inbox enabled. The default activity is named by its full class
	    * string, so renaming or moving PortadaActivity means updating this string as well.
	    */
	   public class AppoxeeConfiguration extends Configuration
	   {
	    public  AppoxeeConfiguration()
	    {
	       //Production information
	       SetAppSDKKey("APPOXEE_SDK_KEY");
	      SetAppSecretKey("APPOXEE_SECRET_KEY");
	       SetAppoxeeInboxEnable(true);
	       SetAppDefaultActivityClass("mx.com.calnonia.app.PortadaActivity");
	    }
	   }
}
