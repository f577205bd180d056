/*
 * Menu screen with three tiles for creating a photo: alone, in a group, or with trophies. onCreate
 * adds this activity to CalnoNiaConfig's open-activity list and onDestroy removes it, so the entry
 * lasts as long as the activity does. configurarVista wires the tiles: the single-person tile
 * opens SeleccionaJugadorActivity with no extra, while the group and trophies tiles open
 * SeleccionaPoseActivity with an "opcion" extra. It then sizes the three images from one third of
 * the screen height and adds a banner, and onResume rebuilds the navbar each time the screen comes
 * back to the front.
 */
package mx.com.calnonia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;

public class CreaTuFotoActivity extends CalnoNiaMasterActivity {

	/**
	 * Values for the "opcion" extra. EN_PERSONA is not sent from this file, because the
	 * single-person tile goes to SeleccionaJugadorActivity instead.
	 */
	public static final int EN_PERSONA = 0;
	public static final int EN_GRUPO = 1;
	public static final int TROFEOS = 2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalnoNiaConfig.getInstance().getOpenActivities().add(CreaTuFotoActivity.this);
		setContentView(R.layout.crea_tu_foto_layout);
		
		configurarVista();
		
	}
	
	private void configurarVista()
	{
		LinearLayout enPersona = (LinearLayout) findViewById(R.id.crea_persona_layout);
		LinearLayout enGrupo = (LinearLayout) findViewById(R.id.crea_grupo_layout);
		LinearLayout trofeos = (LinearLayout) findViewById(R.id.crea_trofeos_layout);
		
		enPersona.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreaTuFotoActivity.this, SeleccionaJugadorActivity.class);
				startActivity(i);
			}
		});
		
		enGrupo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreaTuFotoActivity.this, SeleccionaPoseActivity.class);
				i.putExtra("opcion", EN_GRUPO);
				startActivity(i);
			}
		});
		
		trofeos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreaTuFotoActivity.this, SeleccionaPoseActivity.class);
				i.putExtra("opcion", TROFEOS);
				startActivity(i);
			}
		});
		
		// One third of the screen height, minus (bottom margin − left margin), so the left margin
		// is in effect added back. For example, a height of 1920, a bottom margin of 60 and a left
		// margin of 20 give 640 − 40 = 600.
		int gridSize =  BZUtils.getScreenHeight(CreaTuFotoActivity.this)/3 - ((int)getResources().getDimension(R.dimen.crea_foto_bottom_margin) - (int)getResources().getDimension(R.dimen.menu_subitem_img_marginleft));
		// The width is 86.5% of gridSize, cut down to an int; 600 gives 519. The height fills the
		// parent.
		LinearLayout.LayoutParams personaParams = new LinearLayout.LayoutParams((int)(gridSize*0.865),
                ViewGroup.LayoutParams.MATCH_PARENT);
		personaParams.setMargins((int)getResources().getDimension(R.dimen.crea_persona_left_margin), 0, 0, 0);
		personaParams.gravity = Gravity.BOTTOM;
	    
		ImageView img1 = (ImageView) findViewById(R.id.crea_persona_img);
		
		img1.setLayoutParams(personaParams);
		
		// The group and trophies images subtract only the bottom margin; with the same numbers the
		// width is 640 − 60 = 580.
		LinearLayout.LayoutParams grupoParams = new LinearLayout.LayoutParams(BZUtils.getScreenHeight(CreaTuFotoActivity.this)/3 - ((int)getResources().getDimension(R.dimen.crea_foto_bottom_margin)),
                ViewGroup.LayoutParams.MATCH_PARENT);
		// BOTTOM and LEFT use separate bits, so adding them gives the same value as OR-ing them:
		// bottom-left.
		grupoParams.gravity = Gravity.BOTTOM + Gravity.LEFT;
		ImageView img2 = (ImageView) findViewById(R.id.crea_grupo_img);
		img2.setScaleType(ScaleType.FIT_START);
		img2.setLayoutParams(grupoParams);
		
		LinearLayout.LayoutParams trofeosParams = new LinearLayout.LayoutParams(BZUtils.getScreenHeight(CreaTuFotoActivity.this)/3 - ((int)getResources().getDimension(R.dimen.crea_foto_bottom_margin)),
                ViewGroup.LayoutParams.MATCH_PARENT);
		
		ImageView img3 = (ImageView) findViewById(R.id.crea_trofeos_img);
		img3.setLayoutParams(trofeosParams);
		
		LinearLayout banner = (LinearLayout) findViewById(R.id.banner_layout);
		// The banner's ad unit comes from the string argument, and the third argument is passed as
		// null.
		banner.addView(CalnoNiaConfig.getInstance().getBanner(this,"CREATUFOTO_BANNER_AD_UNIT_ID",null));
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	    // Runs in onResume rather than onCreate, so the navbar is set up again each time the
	    // activity returns to the front.
	    CalnoNiaConfig.getInstance().configNavbar(CreaTuFotoActivity.this, findViewById(R.id.content_layout));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 CalnoNiaConfig.getInstance().getOpenActivities().remove(CreaTuFotoActivity.this);
	}

}
