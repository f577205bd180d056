/*
 * Menu screen with four tappable layouts. Each one logs a tracking event and starts a screen with
 * an "estadio" extra naming its area. ESTADIO and VESTIDORES open the panorama in EstadioActivity,
 * while TUNELES and TROFEOS open GaleriaActivity. The activity adds itself to the shared
 * open-activities list on create and removes itself on destroy.
 */
package mx.com.calnonia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;

public class EstadioMainActivity extends CalnoNiaMasterActivity {

	/**
	 * Values sent under the "estadio" extra. EstadioActivity checks only ESTADIO and VESTIDORES,
	 * so those two alone select panorama images there.
	 */
	public static final int ESTADIO = 1;
	public static final int VESTIDORES = 2;
	public static final int TUNELES = 3;
	public static final int TROFEOS = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		// The content view must be set before configurarVista, because that method finds the four
		// layouts with findViewById.
		setContentView(R.layout.estadio_main_layout);

		configurarVista();
	}

	private void configurarVista() {

		LinearLayout layoutEstadio = (LinearLayout) findViewById(R.id.estadio_layout);
		layoutEstadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalnoNiaConfig.getInstance().trackEvent(EstadioMainActivity.this, "fotos", "estadio-360", "estadio");
				Intent intent = new Intent(EstadioMainActivity.this,
						EstadioActivity.class);
				intent.putExtra("estadio", ESTADIO);
				startActivity(intent);
			}
		});

		LinearLayout layoutTuneles = (LinearLayout) findViewById(R.id.tuneles_layout);
		layoutTuneles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalnoNiaConfig.getInstance().trackEvent(EstadioMainActivity.this, "fotos", "estadio-360", "tuneles");
				Intent intent = new Intent(EstadioMainActivity.this,
						GaleriaActivity.class);
				intent.putExtra("estadio", TUNELES);
				startActivity(intent);
			}
		});

		LinearLayout layoutTrofeos = (LinearLayout) findViewById(R.id.trofeos_layout);
		layoutTrofeos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalnoNiaConfig.getInstance().trackEvent(EstadioMainActivity.this, "fotos", "estadio-360", "trofeos");
				Intent intent = new Intent(EstadioMainActivity.this,
						GaleriaActivity.class);
				intent.putExtra("estadio", TROFEOS);
				startActivity(intent);
			}
		});

		LinearLayout layoutVestidores = (LinearLayout) findViewById(R.id.vestidores_layout);
		layoutVestidores.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalnoNiaConfig.getInstance().trackEvent(EstadioMainActivity.this, "fotos", "estadio-360", "vestidores");
				Intent intent = new Intent(EstadioMainActivity.this,
						EstadioActivity.class);
				intent.putExtra("estadio", VESTIDORES);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The navbar is configured on the content_layout view on every resume, not only at
		// creation.
		CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
}
