/*
 * Shows the live-broadcast screen, with an image and tap behaviour chosen by comparing the current
 * time with the time windows of the EnVivo record cached in DataStore, plus a banner. onResume
 * resets the tap guard, sets up the navbar and calls configContent, which draws from the cache
 * when a record is present and otherwise fetches one through getEnvivoAsync; the task stores the
 * result in DataStore and then draws it. The activity registers itself as the shared connectivity
 * listener, so onReceived reruns configContent, and it keeps the screen on while open.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.EnVivo;
import mx.com.calnonia.app.webservice.WSManager;

public class EnVivoActivity extends CalnoNiaMasterActivity implements ConnectivityListener {
	
	/**
	 * Single-tap guard: the first tap on the live image clears it and starts LiveVideoActivity, so
	 * repeated taps open only one player; onResume sets it back to true.
	 */
	private boolean click = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.envivo_layout);
		CalnoNiaConfig.getInstance().connectivityListener = this;
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void configContent() {
		// Offline with a cached record, only an error message is shown; offline without one,
		// loadContent shows the retry dialog. Online, a cached record is drawn without fetching
		// again, and a missing one is fetched.
		if (!Connectivity.isConnected(this) || CalnoNiaConfig.getInstance().isAirplaneMode(EnVivoActivity.this)) {
			if (DataStore.getInstance().getEnVivo() != null) {
				BZUtils.showSimpleMessage(this, getString(R.string.error_conexion), true);
			} else {
				loadContent();
			}
		}  else {
			if (DataStore.getInstance().getEnVivo() != null) {
				configurarVista();
			} else {
				loadContent();
			}
		}
	}
	
	private void loadContent() {
		if (Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(EnVivoActivity.this)) {
			new getEnvivoAsync().execute();
		} else {
			// Retry calls loadContent again, which rechecks connectivity, so the dialog comes back
			// until the device is connected.
			BZUtils.showRetryError(this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadContent();
				}
			});
		}
	}
	
	private void configurarVista() {
		// Setting imagen
		ImageView enVivoImg = (ImageView) findViewById(R.id.envivo_img);
		EnVivo live = DataStore.getInstance().getEnVivo();
		try {
			if (live != null) {
				Date date = new Date();
				
				Log.d(getLocalClassName(), "Today: " + date.toString());
				Log.d(getLocalClassName(), "TransmitionInit: " + live.getTransmitionInit());
				Log.d(getLocalClassName(), "TransmitionFinal: " + live.getTransmitionFinal());
				// The windows are checked in order, each with strict after and before tests. From
				// the initial date to the transmission start the image is not clickable; during
				// the transmission a tap opens the player; the notification window and any other
				// time show the notification image. Overlapping windows resolve to the earlier
				// branch, and an instant exactly on a boundary falls through to a later one.
				if (date.after(live.getInitialDate()) && date.before(live.getTransmitionInit())) {
					try {
						ImageLoader.getInstance().displayImage(live.getTransmitionImg(), enVivoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.envivo_large));
					} catch (OutOfMemoryError e) {
						enVivoImg.setImageResource(R.drawable.envivo_large);
						System.gc();
					}
					enVivoImg.setOnClickListener(null);
				} else if (date.after(live.getTransmitionInit()) && date.before(live.getTransmitionFinal())) {
					try {
						ImageLoader.getInstance().displayImage(live.getTransmitionImg(), enVivoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.envivo_large));
					} catch (OutOfMemoryError e) {
						enVivoImg.setImageResource(R.drawable.envivo_large);
						System.gc();
					}
					enVivoImg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (click) {
								click = false;
								Intent intent = new Intent(EnVivoActivity.this, LiveVideoActivity.class);
								startActivity(intent);
							}
							
						}
					});
				} else if (date.after(live.getNotificationInit()) && date.before(live.getNotificationFinal())) {
					try {
						ImageLoader.getInstance().displayImage(live.getNotificationImage(), enVivoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.no_envivo_large));
					} catch (OutOfMemoryError e) {
						enVivoImg.setImageResource(R.drawable.no_envivo_large);
						System.gc();
					}
					enVivoImg.setOnClickListener(null);
				} else {
					try {
						ImageLoader.getInstance().displayImage(live.getNotificationImage(), enVivoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.no_envivo_large));
					} catch (OutOfMemoryError e) {
						enVivoImg.setImageResource(R.drawable.no_envivo_large);
						System.gc();
					}
					enVivoImg.setOnClickListener(null);
				}
			}
		
			//Setting Banner
			LinearLayout banner = (LinearLayout) findViewById(R.id.banner_layout);
			// configurarVista runs on resumes and after fetches, so old banners are cleared first
			// so they do not stack.
			banner.removeAllViews();
			banner.addView(CalnoNiaConfig.getInstance().getBanner(EnVivoActivity.this, 
					"YOUR_AD_UNIT_PATH/envivo", null));
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		click = true;
		CalnoNiaConfig.getInstance().configNavbar(EnVivoActivity.this, findViewById(R.id.content_layout));
		configContent();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
	
	private class getEnvivoAsync extends AsyncTask<Void, Void, EnVivo> {
		ProgressDialog dialog;
		
		/**
		 * -1 marks a NoInternetConnection failure; 0 covers success and other network errors.
		 */
		int error = 0;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EnVivoActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			// The dialog cannot be dismissed by the user, so it blocks the screen until
			// onPostExecute closes it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected EnVivo doInBackground(Void... params) {
			try {
				return WSManager.getInstance().getEnVivoInfo();
			} catch (NoInternetConnection e) {
				error = -1;
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(EnVivo res) {
			dialog.dismiss();
			dialog = null;
			if (res != null) {
				DataStore.getInstance().setEnVivo(res);
				configurarVista();
			} else {
				// A no-connection failure goes back to loadContent, which shows the retry dialog
				// or starts a new fetch; any other failure shows the live-error message.
				if (error == -1) {
					loadContent();
				} else {
					BZUtils.showSimpleMessage(EnVivoActivity.this, getString(R.string.error_envivo), true);
				}
			}
		}
		
	}

	@Override
	public void onReceived() {
		// A connectivity change reruns the same check that onResume does.
		configContent();
	}
	
}
