/*
 * Shows the picture complements under the "Jugadores" key as a swipeable pager with left and right
 * arrows, keeping only entries whose image URL passes isValidURL. configContent picks the source:
 * complements already in DataStore, a background fetch when online, or the "PICTURE_COMPONENTS"
 * cache when offline. A successful fetch is stored in DataStore before configurarPersona builds
 * the pager, tracks the selection event and adds the banner. The activity adds itself to the
 * shared open-activities list on creation and removes itself on destroy.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.fragmentAdapter.SeleccionaJugadorFragmentAdapter;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.model.PictureComplement;
import mx.com.calnonia.app.webservice.WSManager;

/**
 * Actividad para seleccionar al jugador del template.
 */

public class SeleccionaJugadorActivity extends CalnoNiaMasterActivity {

	/** Opcion con la que se invoca al Activity */
	public int opcion;
	
	/** Posicion en el carrucel */
	public int currentPosition;
	
	/** Lista de jugadores */
	private ArrayList<PictureComplement> players;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		setContentView(R.layout.selecciona_jugador_layout);
		configContent();
	}
	
	private void configContent() {		
		if(DataStore.getInstance().getPictureComplements() != null && DataStore.getInstance().getPictureComplements().size() > 0)
			configurarPersona();
		else
		{
			// Reached only when the store is null or empty; as on the roster screen, fetching
			// needs both a connection and airplane mode off.
			if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this))
			{
				
				new getPictureComplements().execute();
			}
			else
			{
				//Cargando datos de cache
				DataStore.getInstance().setPictureComplements(WSManager.getInstance().parsePictureComplements(DataStore.getInstance().loadCache("PICTURE_COMPONENTS")));
				// Offline, the cached data is shown and the retry dialog appears at the same time.
				// Retrying empties the store first, so configContent fetches again when connected.
				configurarPersona();
				BZUtils.showRetryError(this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataStore.getInstance().setPictureComplements(null);
						configContent();						
					}
				});
			}
		}
	}
	
	/**
	 * Metodo que configura la vista de la vista de la persona.
	 * */
	private void configurarPersona()
	{
		// A new list on every call, so each rebuild starts from the current store contents.
		players = new ArrayList<PictureComplement>();
		try
		{
			// Any exception here, such as a null store or a missing "Jugadores" key, is swallowed
			// and leaves players empty, which hides both arrows below.
			players.addAll(DataStore.getInstance().getPictureComplements().get("Jugadores"));
		}
		catch(Exception ex) {}
		
		// Stepping i back after a removal re-examines the element that shifted into slot i, so
		// [bad, bad, good] ends as [good] with nothing skipped.
		for (int i = 0; i < players.size(); i++) 		
			if(!isValidURL(players.get(i).getImageUrl()))
			{
				players.remove(i);
				i--;
			}			
		
		final ViewPager viewPager = (ViewPager)findViewById(R.id.selecciona_jugador_pager);
		SeleccionaJugadorFragmentAdapter sjfAdapter = new SeleccionaJugadorFragmentAdapter(getSupportFragmentManager(), players);
		// Lets neighbouring pages draw outside the pager bounds and keeps up to four pages on each
		// side alive while swiping.
		viewPager.setClipChildren(false);
		viewPager.setOffscreenPageLimit(4);
		
		final ImageButton arrowLeft = (ImageButton)findViewById(R.id.arrow_left);
		final ImageButton arrowRight = (ImageButton)findViewById(R.id.arrow_right);
		ImageButton camera = (ImageButton)findViewById(R.id.selecciona_camara_icon);
		camera.setVisibility(View.GONE);
		// The pager starts on page 0, so the left arrow starts hidden and the right arrow shows
		// only when a second page exists.
		arrowLeft.setVisibility(View.GONE);
		arrowRight.setVisibility(players.size() > 1 ? View.VISIBLE : View.GONE);
		
		arrowLeft.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);				
			}
		});
		
		arrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);		
			}
		});
		
		// Arrows follow the selected page: the left one hides at index 0 and the right one at the
		// last index, so each shows only where a neighbouring page exists.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position == 0)
					arrowLeft.setVisibility(View.GONE);
				else
					arrowLeft.setVisibility(View.VISIBLE);
				
				if(position == players.size() - 1)
					arrowRight.setVisibility(View.GONE);
				else
					arrowRight.setVisibility(View.VISIBLE);			
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		
		viewPager.setAdapter(sjfAdapter);
		
		CalnoNiaConfig.getInstance().trackEvent(this, "crea-tu-foto-persona", "selecciona-jugador", "");
		
		addBanner();
	}
	
	/**
	 * Agrega el banner de publicidad
	 * */
	private void addBanner()
	{
		LinearLayout banner = (LinearLayout)findViewById(R.id.banner_layout);
		// Clearing first keeps a single banner when configurarPersona runs again, for example
		// after a retry refetch.
		banner.removeAllViews();
		banner.addView(CalnoNiaConfig.getInstance().getBanner(this, "/YOUR_NETWORK_CODE/YOUR_AD_UNIT", ""));
	}
	
	/**
	 * Clase para obtener las imagenes del complementos de imagenes
	 * */
	private class getPictureComplements extends AsyncTask<String, Void, HashMap<String, ArrayList<PictureComplement>>>
	{
		/**Progress Bar */
		private ProgressDialog dialog;		
		
		/** Flag para el error */
		private int error;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SeleccionaJugadorActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			// Not cancelable, so the user waits until the request finishes or fails.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected HashMap<String, ArrayList<PictureComplement>> doInBackground(
				String... params) {		
			try {
				return WSManager.getInstance().getPictureComplements();
			} catch (NoInternetConnection e) {
				// Unlike the roster task, no cache is tried here, so both failures return null and
				// error alone picks the retry dialog or the plain message.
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
		protected void onPostExecute(HashMap<String, ArrayList<PictureComplement>> res) {
			dialog.dismiss();
			dialog = null;
			
			if(res != null)
			{
				// Stored before building so the store check in configContent finds it on later
				// runs.
				DataStore.getInstance().setPictureComplements(res);
				configurarPersona();
			}
			else 
			{
				if(error == -1)
					BZUtils.showRetryError(SeleccionaJugadorActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry starts a fresh task, since an AsyncTask instance can execute
							// only once, and does not recheck connectivity the way configContent
							// does.
							new getPictureComplements().execute();
						}
					});
				else
					BZUtils.showSimpleMessage(SeleccionaJugadorActivity.this, getString(R.string.error_jugadores));
			}				
		}
	}		
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout));		
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
	
	/**
	 * M&eacute;todo que determina si una cadena es una URL v&aacute;lida
	 */
	private boolean isValidURL(String url)
	{
		String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
	    Pattern p = Pattern.compile(URL_REGEX);
	    Matcher m = p.matcher(url);
	    // With both anchors, find succeeds only when the whole string matches.
	    if(m.find())
	    	return true;
		return false;
	}
	
	/**
	 * Clase para obtener las imagenes de los jugadores
	 * */
	private class getJugadoresPlantilla extends AsyncTask<Void, Void, HashMap<String, ArrayList<Jugador>>>
	{
		/**Progress Bar */
		ProgressDialog dialog;
		
		/** Error de conexion */
		int error = 0;		
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SeleccionaJugadorActivity.this);
			dialog.setMessage(getResources().getString(R.string.cargando));
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected HashMap<String, ArrayList<Jugador>> doInBackground(
				Void... params) {		
			try {
				return WSManager.getInstance().getJugadoresPlantilla();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				
				error = -1;
				
				//Cargando datos de cache
				return WSManager.getInstance().parseJugadoresPlantilla(DataStore.getInstance().loadCache("PLANTILLA"));
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, ArrayList<Jugador>> res) {
			dialog.dismiss();
			dialog = null;
			if(res != null)
			{
				DataStore.getInstance().setJugadoresPlantilla(res);
				configurarPersona();
			}
			else 
			{
				if(error == -1)
					BZUtils.showRetryError(SeleccionaJugadorActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new getJugadoresPlantilla().execute();
						}
					});
				else
					BZUtils.showSimpleMessage(SeleccionaJugadorActivity.this, getString(R.string.error_jugadores));
			}				
		}
	}		
}
