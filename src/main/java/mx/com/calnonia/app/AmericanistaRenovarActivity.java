/*
 * Sells a subscription renewal through Google Play in-app billing and then reports the purchase to
 * the app's web service. onCreate binds the billing service, and the connection callback fills
 * mService. The button handler asks that service for a buy intent and launches it.
 * onActivityResult hands the returned purchase JSON to renovarUser, which checks connectivity
 * before running the renovarUser task; that task calls WSManager.renovarUsuario with the user's
 * id. The Usuario is read from the launching Intent's "USER" extra, and the activity sits in the
 * shared open-activities list from onCreate until onDestroy.
 */
package mx.com.calnonia.app;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Usuario;
import mx.com.calnonia.app.utils.RobotoButton;
import mx.com.calnonia.app.webservice.WSManager;

public class AmericanistaRenovarActivity extends CalnoNiaMasterActivity {
	private static final int GOOGLE_PLAY_REQUEST_CODE = 9999;

	/* Inapp purchase service */
	IInAppBillingService mService;
	private RobotoButton renovar;
	private Usuario user;

	/**
	 * mService stays null until the asynchronous bind completes, and becomes null again after a
	 * disconnect, which is why the click handler checks it before each use.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		setContentView(R.layout.americanista_renovar_layout);
		// The explicit package restricts the bind to the Play Store's billing service, and
		// BIND_AUTO_CREATE starts that service if it is not already running.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		user = (Usuario) getIntent().getExtras().get("USER");
		configurarVista();

		CalnoNiaConfig.getInstance().trackEvent(this, "americanista",
				"renovar", "");
	}

	private void configurarVista() {
		renovar = (RobotoButton) findViewById(R.id.americanista_renovar_button);
		renovar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Billing service not bound yet
					if (mService == null) {
						BZUtils.showSimpleMessage(AmericanistaRenovarActivity.this,
								getString(R.string.error_inapp));
						return;
					}
					// Requests a buy intent on billing API version 3 for the "subs" product
					// "americanista01", passing the developer payload from the shared config.
					Bundle purchaseBundle = mService.getBuyIntent(3,
							getPackageName(), "americanista01", "subs",
							CalnoNiaConfig.getInstance()
									.getDeveloperPayload());
					PendingIntent pendingIntent = purchaseBundle
							.getParcelable("BUY_INTENT");
					// No buy intent is returned when the purchase can't proceed
					if (pendingIntent == null) {
						BZUtils.showSimpleMessage(AmericanistaRenovarActivity.this,
								getString(R.string.error_inapp));
						return;
					}
					// Starts the Play purchase screen; its outcome returns through
					// onActivityResult tagged with GOOGLE_PLAY_REQUEST_CODE, and the three zero
					// values add no intent flags.
					startIntentSenderForResult(pendingIntent.getIntentSender(),
							GOOGLE_PLAY_REQUEST_CODE, new Intent(), Integer
									.valueOf(0).intValue(), Integer.valueOf(0)
									.intValue(), Integer.valueOf(0).intValue());
				} catch (RemoteException e) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(e);
					BZUtils.showSimpleMessage(AmericanistaRenovarActivity.this,
							getString(R.string.error_inapp));
				} catch (IntentSender.SendIntentException e) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(e);
					BZUtils.showSimpleMessage(AmericanistaRenovarActivity.this,
							getString(R.string.error_inapp));
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only this activity's purchase flow is handled, and only when it returned data; a
		// cancelled purchase has a resultCode other than RESULT_OK, so no renewal is sent.
		if ((requestCode == GOOGLE_PLAY_REQUEST_CODE) && (data != null)) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				// The raw INAPP_PURCHASE_DATA JSON string becomes the transaction sent to the
				// server.
				renovarUser(purchaseData);
				LogBZ.getInstance();
				LogBZ.d("JSON GOOGLE PLAY - " + purchaseData);
			}
		}
	}

	/**
	 * When offline or in airplane mode, the retry dialog calls this same method with the same
	 * transaction, so the purchase data is kept until a connection lets the upload start.
	 */
	private void renovarUser(final String transaction) {
		if (Connectivity.isConnected(AmericanistaRenovarActivity.this)
				&& !CalnoNiaConfig.getInstance().isAirplaneMode(
						AmericanistaRenovarActivity.this)) {
			new renovarUser().execute(transaction);
		} else {
			BZUtils.showRetryError(AmericanistaRenovarActivity.this,
					getString(R.string.error_conexion),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							renovarUser(transaction);
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CalnoNiaConfig.getInstance().configBackNavbar(this,
				findViewById(R.id.content_layout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}

	/**
	 * The error field separates a lost connection (-1) from other network failures (left at 0),
	 * and onPostExecute branches on it.
	 */
	private class renovarUser extends AsyncTask<String, Void, String> {

		private ProgressDialog dialog;
		private String transaction = "";
		private int error = 0;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(AmericanistaRenovarActivity.this);
			dialog.setMessage(getString(R.string.registrando_usuario));
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Keeps the transaction so onPostExecute can resend it after a lost connection.
			transaction = params[0];
			try {
				return WSManager.getInstance().renovarUsuario(
						user.getIdSocio(), transaction);
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				error = -1;
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String res) {
			dialog.dismiss();
			dialog = null;
			if (res != null) {
				// Only the exact reply "OK" counts as a successful renewal; any other non-null
				// reply text is shown to the user as the message.
				if (res.equals("OK")) {
					BZUtils.showSimpleMessage(
							AmericanistaRenovarActivity.this,
							getString(R.string.americanista_renovar_correcto),
							"OK", getString(R.string.americanista_registro_correcto_title));
				} else {
					BZUtils.showSimpleMessage(
							AmericanistaRenovarActivity.this, res);
				}
			} else if (error == -1) {
				// A lost connection re-enters renovarUser, which either shows the retry dialog
				// again or reruns the task if the connection is back.
				renovarUser(transaction);
			} else {
				// Reached after a NetworkException; this shows a purchase error and offers no
				// retry.
				BZUtils.showSimpleMessage(AmericanistaRenovarActivity.this,
						getString(R.string.americanista_error_compra));
			}
		}
	}
}
