/*
 * Login screen that requires both text fields to be filled in and a network connection, then runs
 * a background task that sends the two values to WSManager. The result decides what happens next:
 * an active Usuario is stored in DataStore and the app goes to its start screen, an inactive one
 * is passed to AmericanistaRenovarActivity, and a null result shows either a retry dialog or a
 * login error. The other controls open the purchase, problems and features screens, or a web page.
 * While it exists, this instance is listed in the shared open-activities list.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Usuario;
import mx.com.calnonia.app.utils.RobotoButton;
import mx.com.calnonia.app.utils.RobotoEditText;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class AmericanistaActivity extends CalnoNiaMasterActivity {

	// constantes
	public static final String USER_KEY = "USER";
	
	// controles
	private RobotoButton entrar;
	private LinearLayout caracteristicas;
	private RobotoEditText americanista;
	private RobotoEditText usuario;
	private RobotoTextView passOlvidado;
	private RobotoTextView problemas;
	private LinearLayout comprar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.americanista_layout);	
		// onDestroy removes this instance from the same list, so these two calls must stay paired.
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		
		// seteo controles
		americanista = (RobotoEditText)findViewById(R.id.americanista_americanista);
		usuario = (RobotoEditText)findViewById(R.id.americanista_usuario);
		// TYPE_NULL stops the field from taking keyboard input until it is touched. The listener
		// then switches it to plain text, and returning false lets the touch go on to normal focus
		// handling.
		americanista.setInputType(InputType.TYPE_NULL);
		americanista.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				americanista.setInputType(InputType.TYPE_CLASS_TEXT);
				return false;
			}
		});
		entrar = (RobotoButton)findViewById(R.id.americanista_entra);
		comprar = (LinearLayout)findViewById(R.id.americanistas_comprar);
		caracteristicas = (LinearLayout)findViewById(R.id.americanista_caracteristicas);
		passOlvidado = (RobotoTextView)findViewById(R.id.americanista_pass_olvidado);
		problemas = (RobotoTextView)findViewById(R.id.americanista_problemas);
		
		// acciones controles
		entrar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkLogin();
			}
		});
		
		comprar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AmericanistaActivity.this, AmericanistaCompraActivity.class);
				startActivity(intent);
				// This screen is finished, so going back from the purchase screen does not return
				// to the login form.
				finish();
			}
		});
	
		passOlvidado.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BZUtils.showRetryError(AmericanistaActivity.this, getString(R.string.americanista_pass_olvidado_alert), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW with a web address lets the system open it in a browser app.
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("http://www.equipo-sitio.example"));
						startActivity(i);
					}
				}, getString(R.string.cancelar), "Ok");
			}
		});
		
		problemas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AmericanistaActivity.this, AmericanistaProblemasActivity.class);
				startActivity(intent);
			}
		});
		
		caracteristicas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AmericanistaActivity.this, AmericanistaCaractiristicasActivity.class);
				startActivity(intent);
			}
		});
		
		// registro del evento
		CalnoNiaConfig.getInstance().trackEvent(this, "americanista", "login", "");
	}

	/**
	 * Se verifica que los datos esten escritos
	 */
	private void checkLogin() {
		
		// A field that holds only spaces is not treated as empty. The americanista field is
		// checked first, so at most one message shows at a time.
		if (americanista.getText().toString().equalsIgnoreCase("")) {
			BZUtils.showSimpleMessage(this, getString(R.string.americanista_vacio));
		} else if (usuario.getText().toString().equalsIgnoreCase("")) {
			BZUtils.showSimpleMessage(this, getString(R.string.usuario_vacio));
		} else {
			// Retrying calls checkLogin again, which reads both fields and checks connectivity
			// again.
			if (!Connectivity.isConnected(this))
				BZUtils.showRetryError(this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkLogin();
					}
				});
			else
				new loginAmericanista().execute(americanista.getText().toString(), usuario.getText().toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the navigation bar is set up again after returning from
		// another screen.
		CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout));
	}

	/**
	 * ASYNC-TASK para autenticar las credenciales del americanista
	 */
	private class loginAmericanista extends AsyncTask<String, Void, Usuario> {

		private ProgressDialog dialog;
		private String americanista = "";
		private String usuario = "";
		/**
		 * Stays 0 unless NoInternetConnection is caught; -1 selects the retry dialog instead of
		 * the login error.
		 */
		private int error;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(AmericanistaActivity.this);
			dialog.setMessage(getString(R.string.cargando_login));
			// Not cancelable, so the back key cannot dismiss the dialog while the request runs.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected Usuario doInBackground(String... params) {
			Usuario res;
			
			americanista = params[0];
			usuario = params[1];
			
			try {
				// Runs off the UI thread. A NetworkException leaves error at 0 and reaches return
				// null, the same outcome as a null result from this call.
				res = WSManager.getInstance().loginAmericanista(americanista, usuario);
				
				return res;
				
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
		protected void onPostExecute(Usuario res) {
			dialog.dismiss();
			dialog = null;
			
			if (res != null) {
				// The first input is stored as the email and the second as the password before the
				// Usuario is kept or passed on.
				res.setEmail(americanista);
				res.setPassword(usuario);
				
				if (res.isActivo()) {
					DataStore.getInstance().setUsuario(res);
					CalnoNiaConfig.getInstance().goToInicio(AmericanistaActivity.this);
				} else {
					Intent intent = new Intent(AmericanistaActivity.this, AmericanistaRenovarActivity.class);
					// putExtra needs Usuario to be Serializable or Parcelable. This screen is not
					// finished, so going back returns to the form.
					intent.putExtra(AmericanistaActivity.USER_KEY, res);
					startActivity(intent);
				}
			} else {
				// For example, a NoInternetConnection gives -1 and the retry dialog, while a
				// NetworkException leaves 0 and gives the login error message.
				if (error == -1)
					BZUtils.showRetryError(AmericanistaActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkLogin();
						}
					});
				else
					BZUtils.showSimpleMessage(AmericanistaActivity.this, getString(R.string.error_login_americanista));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
}
