/*
 * Shows the splash layout, forces the Spanish locale, stores the Roboto typefaces and logging
 * settings in the shared CalnoNiaConfig and LogBZ singletons, then tries an interstitial ad once
 * SPLASH_TIME has passed. loadIntersticial decides the path: with a connection and airplane mode
 * off it requests an ad and lets the listener callbacks, or a 10-second fallback, call initApp;
 * otherwise it calls initApp at once. The launch flag is shared by the listener and the fallback
 * runnable, and initApp opens PortadaActivity and finishes this activity.
 */
package mx.com.calnonia.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.bzutils.Connectivity;
import com.bzutils.LogBZ;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;

public class CalnoNiaActivity extends CalnoNiaMasterActivity {
	
	/**
	 * Delay in milliseconds before loadIntersticial runs; 1000 means one second after onCreate.
	 */
	private static final long SPLASH_TIME = 1000;
	/**
	 * Starts true and is cleared by the loaded, closed, failed and left-application callbacks; the
	 * fallback runnable calls initApp only while it is still true.
	 */
	boolean launch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);
		
		setContentView(R.layout.main_layout);

		// Sets the process default locale and this activity's resource configuration to "es", so
		// resources and locale-dependent formatting resolve in Spanish whatever the device
		// language.
		Locale locale = new Locale("es");
		Locale.setDefault(locale);
		Configuration localConfig = new Configuration();
		localConfig.locale = locale;
		getResources().updateConfiguration(localConfig, getResources().getDisplayMetrics());
		
		// Fonts are kept in the CalnoNiaConfig singleton so other screens reuse them. A missing
		// asset makes createFromAsset throw and stops the splash.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
		CalnoNiaConfig.getInstance().setRoboto(typeface);
		Typeface robotoBold = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
		CalnoNiaConfig.getInstance().setRobotoBold(robotoBold);
		Typeface robotoLight = Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf");
		CalnoNiaConfig.getInstance().setRobotoLight(robotoLight);
		Typeface robotoMedium = Typeface.createFromAsset(getAssets(),"Roboto-Medium.ttf");
		CalnoNiaConfig.getInstance().setRobotoMedium(robotoMedium);
		CalnoNiaConfig.getInstance().initFlurryGoogleAnalytics(this);
		LogBZ.getInstance().setDEBUG(false);
		LogBZ.getInstance().setTAG("CalnoNia");

		//SETUP FASE
		CalnoNiaConfig.getInstance().setCurrentFase(3);

		// The Handler is created on the main thread, so loadIntersticial runs on that thread,
		// which is where the ad calls and startActivity are expected to run.
		Handler h = new Handler();
		Runnable r = new Runnable() {

			@Override
			public void run() {

				loadIntersticial();
			}
		};
		h.postDelayed(r, SPLASH_TIME);

		// Reads this package's signing certificates, feeds each one's bytes into a SHA digest and
		// logs one KEYHASH line per signature; both lookup exceptions are caught, so onCreate goes
		// on either way.
		try {
			PackageInfo info = getPackageManager().getPackageInfo("mx.com.calnonia.app", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LogBZ.getInstance().d("KEYHASH - " + md.toString());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	/**
	 * Waits SPLASH_TIME on a background thread by polling the clock, then runs loadIntersticial on
	 * the main thread from onPostExecute.
	 */
	private class countDownSplash extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			loadIntersticial();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// busy-waits for the splash time
			long startTime = System.currentTimeMillis();
			while(true)
			{
				if(System.currentTimeMillis()>=startTime+SPLASH_TIME)
				{
					break;
				}
			}
			return null;
		}

	}

	/**
	 * Creates a new InterstitialAd on each call, so a second call would request a second ad with
	 * its own listener and fallback.
	 */
	private void loadIntersticial()
	{
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();

		// With no connection, or with airplane mode on, no ad is requested and the app opens
		// straight away.
		if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this))
		{
			interstitial.loadAd(adRequest);
			
			// Closed, failed and left-application each clear launch and open the app; closed does
			// not open it again once left-application has. Loaded clears launch too, so the
			// fallback cannot open the app underneath the ad.
			interstitial.setAdListener(new AdListener() { 
				@Override
				public void onAdClosed() { 
					super.onAdClosed();
					LogBZ.getInstance().d("AD DISMISS SCREEN");
					launch = false;
					if(!isFinishing())
						initApp();
				} 
				@Override
				public void onAdFailedToLoad(int arg0) { 
					super.onAdFailedToLoad(arg0);
					LogBZ.getInstance().d("AD ERROR");
					launch = false;
					initApp();
				} 
				@Override
				public void onAdLeftApplication() { 
					super.onAdLeftApplication();
					LogBZ.getInstance().d("AD LEAVE APPLICATION");
					launch = false;
					initApp();
				} 
				@Override
				public void onAdOpened() { 
					super.onAdOpened();
				} 
				@Override
				public void onAdLoaded() { 
					super.onAdLoaded();
					LogBZ.getInstance().d("AD RECEIVED");
					launch = false;
					// The ad is shown as soon as it loads; the app then opens from onAdClosed or
					// onAdLeftApplication.
					interstitial.show();
				} 
			});

			// fallback: open the app if no ad event arrives in time
			Handler h = new Handler();
			// Counted from this call, so the fallback fires about 11 seconds after onCreate: 1000
			// ms of splash plus 10000 ms here.
			Runnable r = new Runnable() {

				@Override
				public void run() {
				
					if(launch){initApp();}
				}
			};
			h.postDelayed(r, 10000);
		}
		else
		{
			initApp();
		}

	}

	/**
	 * Finishing here keeps the splash off the back stack. It is also what makes isFinishing true,
	 * so onAdClosed skips a second launch after onAdLeftApplication has already opened the app.
	 */
	private void initApp()
	{
		Intent i = new Intent(CalnoNiaActivity.this, PortadaActivity.class);
		startActivity(i);
		finish();
	}
}
