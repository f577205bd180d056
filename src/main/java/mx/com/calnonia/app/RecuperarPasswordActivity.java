/*
 * Password-recovery screen with an e-mail field and a button whose click handler checks the format
 * of the entered address.
 */
package mx.com.calnonia.app;

import android.os.Bundle;
import android.view.View;

import com.bzutils.BZUtils;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.utils.RobotoButton;
import mx.com.calnonia.app.utils.RobotoEditText;

/**
 * Actividad para recuperar el password.
 */

public class RecuperarPasswordActivity extends CalnoNiaMasterActivity {

	/** Campo para el E-Mail */
	private RobotoEditText email;
	
	/** Boton para recuperar password */
	private RobotoButton recoverPass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recuperar_password_layout);
		configurarVista();
	}
	
	/**
	 * Metodo que se encarga de configurar la vista per-se
	 * */
	private void configurarVista() {
		email = (RobotoEditText)findViewById(R.id.recuperar_pass_email);
		recoverPass = (RobotoButton)findViewById(R.id.recuperar_pass_button);
		recoverPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time and checked with BZUtils.checkEmail; when the
				// check fails the incorrect-email message is shown.
				if(!BZUtils.checkEmail(email.getText().toString()))
					BZUtils.showSimpleMessage(RecuperarPasswordActivity.this, getString(R.string.email_incorrecto));
			}
		});
	}	

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the roster screen, this one gets the back-style navigation bar, set again on
		// every resume.
		CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout));		
	}
}
