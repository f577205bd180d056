/*
 * Shows a form with an e-mail field and a problem description and checks both when the send button
 * is pressed. An invalid e-mail or an empty description shows a message and stops the handler.
 * Both fields start with input type TYPE_NULL and switch to a text type when first touched.
 */
package mx.com.calnonia.app;

import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.bzutils.BZUtils;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.utils.RobotoButton;
import mx.com.calnonia.app.utils.RobotoEditText;

public class AmericanistaProblemasActivity extends CalnoNiaMasterActivity {

    private RobotoEditText email;
    private RobotoEditText problemas;
    private RobotoButton enviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.americanista_problemas_layout);

        configurarVista();
    }

    private void configurarVista(){

        email = (RobotoEditText) findViewById(R.id.americanista_problemas_email);
        // TYPE_NULL keeps the soft keyboard closed if the field gets focus without a touch; the
        // touch listener below restores e-mail input.
        email.setInputType(InputType.TYPE_NULL);
        email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false passes the touch on to the view's normal handling, so the same
                // touch still focuses the field.
                email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                return false;
            }
        });

        problemas = (RobotoEditText) findViewById(R.id.americanista_problemas_problema);
        problemas.setInputType(InputType.TYPE_NULL);
        problemas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                problemas.setInputType(InputType.TYPE_CLASS_TEXT);
                return false;
            }
        });

        enviar = (RobotoButton) findViewById(R.id.americanista_problemas_enviar);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The e-mail is checked first, then the description; text made only of spaces
                // passes the empty check.
                if (!BZUtils.checkEmail(email.getText().toString())){
                    BZUtils.showSimpleMessage(AmericanistaProblemasActivity.this, getString(R.string.email_incorrecto));
                    return;
                }

                if (problemas.getText().toString().equals("")) {
                    BZUtils.showSimpleMessage(AmericanistaProblemasActivity.this, getString(R.string.especifica_problema));
                    return;
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets up the back-style navigation bar; this screen, unlike the other two, is not added
        // to the shared open-activities list.
        CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout));
    }
}
