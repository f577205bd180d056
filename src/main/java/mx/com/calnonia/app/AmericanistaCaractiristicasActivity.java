/*
 * Screen that only shows americanista_caracteristicas_layout and sets up the back navigation bar
 * again every time it resumes.
 */
package mx.com.calnonia.app;

import android.os.Bundle;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;

public class AmericanistaCaractiristicasActivity extends CalnoNiaMasterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.americanista_caracteristicas_layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout));
	}
}
