/*
 * Shows one player in a four-page SmartViewPager: profile photo, front photo, technical sheet and
 * biography, using the page labels sent to tracking. The Jugador arrives as the "jugador" intent
 * extra and feeds both the pager adapter and the share listener. Each page change sets the arrow
 * buttons, rebinds the back navbar with or without shareListener, and sends a "plantilla" tracking
 * event with the player's name. Sharing builds a Noticia for the current page and passes it to
 * CalnoNiaMenu. Like the other screens, it registers itself in CalnoNiaConfig's open-activity list
 * in onCreate and removes itself in onDestroy.
 */
package mx.com.calnonia.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.fragmentAdapter.DetalleJugadorFragmentAdapter;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.shareMenu.CalnoNiaMenu;
import mx.com.calnonia.app.utils.SmartViewPager;

public class DetalleJugadorActivity extends CalnoNiaMasterActivity{
	
	private Jugador jugador;
	/**
	 * Assigned in configurarVista, which runs after shareListener is created; the listener reads
	 * it only on click, by which time it is set.
	 */
	SmartViewPager vPager;
	private OnClickListener shareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CalnoNiaConfig.getInstance().getOpenActivities().add(DetalleJugadorActivity.this);

	    setContentView(R.layout.detalle_jugador_layout);
	    
	    // The activity must be started with extras that hold a Jugador under "jugador". getExtras
	    // returns null when there are none, and the cast fails on any other type.
	    jugador = (Jugador) getIntent().getExtras().get("jugador");
	    shareListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CalnoNiaConfig.getInstance().setPostOnFacebook(true);
				Noticia noticia = new Noticia();
				noticia.setTitulo(jugador.getNombre());
				// Page 0 shares the profile image, page 1 the front image, and page 3 the profile
				// image with the career text as subtitle. Any other page leaves the Noticia with
				// only its title.
				switch (vPager.getCurrentItem()) {
				case 0:
					noticia.setImage(jugador.getImagenPerfil());
					noticia.setEnlaceUrl(jugador.getImagenPerfil());
					noticia.setSubTitle("");
					break;
				case 1:
					noticia.setImage(jugador.getImagenFrente());
					noticia.setEnlaceUrl(jugador.getImagenFrente());
					noticia.setSubTitle("");
					break;
				case 3:
					noticia.setImage(jugador.getImagenPerfil());
					noticia.setEnlaceUrl(jugador.getImagenPerfil());
					noticia.setSubTitle(jugador.getTrayectoria());
					break;

				default:
					break;
				}
					// The listener passes itself as the last argument.
					new CalnoNiaMenu(DetalleJugadorActivity.this,v,findViewById(R.id.content_layout),noticia,this);
					
			}
		};
	    
	    configurarVista();
		
	}
	
	
	private void configurarVista()
	{
		
		vPager = (SmartViewPager) findViewById(R.id.detalle_jugador_viewpager);
		DetalleJugadorFragmentAdapter djfAdapter = new DetalleJugadorFragmentAdapter(getSupportFragmentManager(), jugador);
        vPager.setAdapter(djfAdapter);
        final ImageButton arrowLeft = (ImageButton) findViewById(R.id.arrow_left); 
        final ImageButton arrowRight = (ImageButton) findViewById(R.id.arrow_right);
        
        // The pager listener is attached after the adapter, so page 0's arrow state and its
        // "foto-perfil" event are set here directly rather than through onPageSelected.
        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(View.VISIBLE);
        
        arrowLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vPager.setCurrentItem(vPager.getCurrentItem()-1);
			}
		});
        
        arrowRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vPager.setCurrentItem(vPager.getCurrentItem()+1);
			}
		});
        // The player's name goes through getPlainString before it is used as the event label, both
        // here and on each page change.
        CalnoNiaConfig.getInstance().trackEvent(this,"plantilla",CalnoNiaConfig.getInstance().getPlainString(jugador.getNombre()),"foto-perfil");
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// The right arrow shows only on pages 0 and 1, and both arrows hide on pages 2 and
				// 3. Stepping right from page 1 therefore reaches page 2, and page 3 can be
				// reached only by swiping.
				switch (position) {
				case 0:
					arrowLeft.setVisibility(View.GONE);
			        arrowRight.setVisibility(View.VISIBLE);
			        CalnoNiaConfig.getInstance().configBackNavbar(DetalleJugadorActivity.this, findViewById(R.id.content_layout),shareListener);
				    CalnoNiaConfig.getInstance().trackEvent(DetalleJugadorActivity.this,"plantilla",CalnoNiaConfig.getInstance().getPlainString(jugador.getNombre()),"foto-perfil");
 				break;
				case 1:
					arrowLeft.setVisibility(View.VISIBLE);
			        arrowRight.setVisibility(View.VISIBLE);
			        CalnoNiaConfig.getInstance().configBackNavbar(DetalleJugadorActivity.this, findViewById(R.id.content_layout),shareListener);
			        CalnoNiaConfig.getInstance().trackEvent(DetalleJugadorActivity.this,"plantilla",CalnoNiaConfig.getInstance().getPlainString(jugador.getNombre()),"foto-frente");
	            break;
				case 2:
					arrowLeft.setVisibility(View.GONE);
			        arrowRight.setVisibility(View.GONE);
			        // Page 2 uses the navbar overload with no share listener, unlike the other
			        // three pages.
			        CalnoNiaConfig.getInstance().configBackNavbar(DetalleJugadorActivity.this, findViewById(R.id.content_layout));
			        CalnoNiaConfig.getInstance().trackEvent(DetalleJugadorActivity.this,"plantilla",CalnoNiaConfig.getInstance().getPlainString(jugador.getNombre()),"ficha-tecnica");
	            break;
				case 3:
					arrowLeft.setVisibility(View.GONE);
			        arrowRight.setVisibility(View.GONE);
			        CalnoNiaConfig.getInstance().configBackNavbar(DetalleJugadorActivity.this, findViewById(R.id.content_layout),shareListener);
			        CalnoNiaConfig.getInstance().trackEvent(DetalleJugadorActivity.this,"plantilla",CalnoNiaConfig.getInstance().getPlainString(jugador.getNombre()),"biografia");
	            break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	    // Uses shareListener on every page but the technical sheet (2), as onPageSelected does.
	    CalnoNiaConfig.getInstance().configBackNavbar(DetalleJugadorActivity.this, findViewById(R.id.content_layout),vPager.getCurrentItem() == 2 ? null : shareListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Removes the entry added in onCreate, so the open-activity list does not keep this
		 // finished activity.
		 CalnoNiaConfig.getInstance().getOpenActivities().remove(DetalleJugadorActivity.this);
	}
}
