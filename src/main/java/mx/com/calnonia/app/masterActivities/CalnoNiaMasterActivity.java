package mx.com.calnonia.app.masterActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.appoxee.Appoxee;
import com.bzutils.LogBZ;
import com.comscore.instrumentation.InstrumentedFragmentActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import mx.com.calnonia.app.SeleccionaPoseActivity;
import mx.com.calnonia.app.config.CalnoNiaConfig;

/**
 * 
 *         <p>
 *         Clase genérica para extender a todas las actividades de Club América.
 *         Incluye un método para acción del botón <b>atrás</b>.
 *         </p>
 * 
 */
public class CalnoNiaMasterActivity extends InstrumentedFragmentActivity {

	private UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This has to run before any content view is set, so subclasses must set theirs after
		// calling super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		CalnoNiaConfig.getInstance().configImageLoader(this);

		Session.StatusCallback callback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {

				// Session errors are only logged; other state changes are not acted on here.
				if (exception != null) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(exception);
				}
			}
		};
		// The shared config holds a single helper. Each new activity replaces it; onActivityResult
		// uses whichever helper is stored there, the lifecycle calls use this activity's own.
		uiHelper = new UiLifecycleHelper(this, callback);

		// asignamos el helper
		CalnoNiaConfig.getInstance().setUiHelper(uiHelper);
		// notamos a facebook que se creó una actividad
		CalnoNiaConfig.getInstance().getUiHelper()
				.onCreate(savedInstanceState);

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so configBack alone decides whether this activity
		// finishes.
		CalnoNiaConfig.getInstance().configBack(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Appoxee.onStart here pairs with Appoxee.onStop in onPause.
		Appoxee.onStart();
		uiHelper.onResume();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 2 skip the Facebook and Google+ handling below.
		if (requestCode != SeleccionaPoseActivity.ACTIVITY_CAPTURE_PICTURE) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			CalnoNiaConfig.getInstance()
					.getUiHelper()
							.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
								@Override
								public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
									if (error != null) {
										LogBZ.getInstance();
										LogBZ.printStackTrace(error);
									}
								}

								@Override
								public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
									LogBZ.getInstance();
									LogBZ.d("FACEBOOK CON COMPLETE");
								}
							});
			// resolucion de error de conexion con Google+
			if (requestCode == 9000 && resultCode == RESULT_OK) {
				CalnoNiaConfig.getInstance().mConnectionResult = null;
				CalnoNiaConfig.getInstance().getPlusClient()
						.connect();
			}
		}
	}

	/**
	 * Notifica a Appoxee y a facebook que la actividad se pausa.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Appoxee.onStop();
		uiHelper.onPause();
	}

	/**
	 * Cuando la actividad se destruye notificamos a facebook dentro del
	 * callback.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// notamos a facebook que la actividad sera destruida
		uiHelper.onDestroy();
		// A closed screen no longer takes connectivity changes.
		if (CalnoNiaConfig.getInstance().connectivityListener == this) {
			CalnoNiaConfig.getInstance().connectivityListener = null;
		}
	}

	/**
	 * notamos a facebook sobre un callback cuando se almacena el estado de Una
	 * secion
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
}
