/*
 * Offers a two-button choice: the yes button opens AmericanistaActivity, and the no button opens
 * the purchase and registration screen, AmericanistaCompraActivity. The activity joins the shared
 * open-activities list when created and leaves it when destroyed.
 */
package mx.com.calnonia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.utils.RobotoButton;

public class AmericanistaMembresiaActivity extends CalnoNiaMasterActivity {

    private RobotoButton yes;
    private RobotoButton no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.americanista_membresia_layout);

        // Added to the shared open-activities list; onDestroy removes it again.
        CalnoNiaConfig.getInstance().getOpenActivities().add(this);

        configurarVista();
    }

    private void configurarVista(){

        yes = (RobotoButton) findViewById(R.id.americanista_membresia_si);
        // Each tap starts a new screen on top of this one and leaves this one in the back stack.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AmericanistaMembresiaActivity.this, AmericanistaActivity.class);
                startActivity(intent);
            }
        });

        no = (RobotoButton) findViewById(R.id.americanista_membresia_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AmericanistaMembresiaActivity.this, AmericanistaCompraActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses configNavbar here, unlike the purchase screen, which uses the back-style
        // configBackNavbar.
        CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
    }
}
