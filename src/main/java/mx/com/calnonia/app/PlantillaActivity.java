/*
 * Shows the team roster in four position sections, each splitting its sorted players into two
 * striped columns of cells that open the player detail screen when tapped. configContent chooses
 * the data source: players already in DataStore, a background fetch when online, or the parsed
 * "PLANTILLA" cache when offline. The fetch task stores its result in DataStore before the view is
 * built, so later visits skip the network. The activity adds itself to the shared open-activities
 * list on creation and removes itself on destroy.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import mx.com.calnonia.app.comparators.JugadoresPlantillaComparator;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

/**
 * Actividad para mostrar la plantilla de los jugadores
 */

public class PlantillaActivity extends CalnoNiaMasterActivity {

	/** onClickListener para compartir */
	private View.OnClickListener shareListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		setContentView(R.layout.plantilla);
		configContent();		
	}
	
	/**
	 * Metodo para configurar el contenido de la vista dependiendo de la conexion a internet y si ya existen datos.
	 * */
	private void configContent() {		
		//Verificando que existan los jugadores cargador en la consulta anterior
		if(DataStore.getInstance().getJugadoresPlantilla() != null && DataStore.getInstance().getJugadoresPlantilla().size() > 0)
			configurarVista();
		else
		{
			// Reached only when the store holds no players; fetching needs both a connection and
			// airplane mode off, otherwise the cache is parsed on the main thread and shown at
			// once.
			if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this))
				new getJugadores().execute();
			else
			{
				//Cargando datos de cache
				DataStore.getInstance().setJugadoresPlantilla(WSManager.getInstance().parseJugadoresPlantilla(DataStore.getInstance().loadCache("PLANTILLA")));
				configurarVista();
			}
		}
	}
	
	/**
	 * Metodo que configura la vista de los jugadores.
	 * */
	private void configurarVista() {		
		// These strings are both the section titles and the keys looked up in the player map, so a
		// section lists players only when its exact string is a key there.
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.plantilla_main_layout);
		mainLayout.addView(configPosicionView("Guardameta"));
		mainLayout.addView(configPosicionView("Defensa"));
		mainLayout.addView(configPosicionView("Mediocampista"));
		mainLayout.addView(configPosicionView("Delantero"));					
	}
	
	/**
	 * Metodo que se encarga de configurar la vista de cada posicion del equipo.
	 * @param posicion Es la posicion a configurar.
	 * @return La vista de la posicion.
	 * */
	private View configPosicionView(final String posicion)
	{
		LinearLayout posicionLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.plantilla_posicion_layout, null);
		RobotoTextView title = (RobotoTextView)posicionLayout.findViewById(R.id.posicion_title);
		title.setText(posicion);
		
		// A position with no entry gives null, and its section then shows only the title.
		ArrayList<Jugador> jugadores = DataStore.getInstance().getJugadoresPlantilla().get(posicion);
		if(jugadores != null)
		{
			// Sorts the list held in DataStore in place, so the stored order changes as well.
			Collections.sort(jugadores, new JugadoresPlantillaComparator());
			
			LinearLayout left = (LinearLayout)posicionLayout.findViewById(R.id.posicion_left_layout);
			LinearLayout right = (LinearLayout)posicionLayout.findViewById(R.id.posicion_right_layout);
			for (int i = 0; i < jugadores.size(); i++) {
				LinearLayout cell = (LinearLayout)getLayoutInflater().inflate(R.layout.plantilla_jugador_cell, null);
				RobotoTextView player = (RobotoTextView)cell.findViewById(R.id.jugador_text);
				
				final Jugador jugador = jugadores.get(i);
				String htmlColors = "<b>" + jugador.getNumero() + " </b>" + jugador.getNombre();	
				player.setText(Html.fromHtml(htmlColors));
				
				
				// Cells are dealt alternately by sorted index: with five players, 0, 2 and 4 go
				// left and 1 and 3 go right, so the left column is never shorter than the right.
				if(i % 2 == 0)
					left.addView(cell);
				else
					right.addView(cell);
				
				// Each listener captures its own final jugador; putExtra needs Jugador to be
				// Serializable or Parcelable for the detail screen to receive it.
				player.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PlantillaActivity.this, DetalleJugadorActivity.class);
						intent.putExtra("jugador", jugador);
						startActivity(intent);						
					}
				});
			}	
			
			// Left rows start gray and right rows start white, so with five players row 0 is
			// gray/white, row 1 white/gray and row 2 gray alone, a checkerboard across both
			// columns.
			for (int i = 0; i < left.getChildCount(); i++) {
				if(i % 2 == 0)
					left.getChildAt(i).findViewById(R.id.jugador_text).setBackgroundResource(R.drawable.jugador_cell_background_selector_gray);
				else
					left.getChildAt(i).findViewById(R.id.jugador_text).setBackgroundResource(R.drawable.jugador_cell_background_selector_white);
			}
			
			for (int i = 0; i < right.getChildCount(); i++) {
				if(i % 2 == 1)
					right.getChildAt(i).findViewById(R.id.jugador_text).setBackgroundResource(R.drawable.jugador_cell_background_selector_gray);
				else
					right.getChildAt(i).findViewById(R.id.jugador_text).setBackgroundResource(R.drawable.jugador_cell_background_selector_white);
			}				
		}		
				
		return posicionLayout;
	}
	
	private class getJugadores extends AsyncTask<Void, Void, HashMap<String, ArrayList<Jugador>>>
	{
		/**Progress Bar */
		ProgressDialog dialog;
		
		/** Error */
		int error = 0;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(PlantillaActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			dialog.show();
		}
		
		@Override
		protected HashMap<String, ArrayList<Jugador>> doInBackground(Void... params) {			
			try {
				return WSManager.getInstance().getJugadoresPlantilla();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				
				// The cached roster replaces the failed download, so onPostExecute sees -1 only
				// when that cache also parses to null.
				error = -1;
				
				//Cargando datos de cache
				return WSManager.getInstance().parseJugadoresPlantilla(DataStore.getInstance().loadCache("PLANTILLA"));
			} catch (NetworkException e) {
				// Other network failures keep error at 0 and return null, which shows the plain
				// error message instead of the retry dialog.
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
				configurarVista();
			}
			else
			{
				if(error == -1)
				{					
					BZUtils.showRetryError(PlantillaActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry goes back through configContent, so connectivity and the
							// stored players are checked again.
							configContent();
						}
					});
				}
				else
					BZUtils.showSimpleMessage(PlantillaActivity.this, getString(R.string.error_jugadores));
			}			
		}		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The navigation bar is configured again on every resume.
		CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));		
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
}
