/*
 * Shows one match's detail in three swipeable tabs and keeps it refreshed while the match is being
 * played. Each onResume with no match loaded calls loadContent, which offers a retry, redraws
 * offline, or starts getDetallePartido. That task's onPostExecute stores the result in partido and
 * passes it to configurarVista, which builds the pager adapter once through configViewPager. While
 * the loaded match reports isPlaying, each result schedules another loadContent(true) a minute
 * later. The running flag, set in onResume and cleared in onPause, gates both the progress dialog
 * and all handling of a result.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.fragmentAdapter.DetallePartidoFragmentAdapter;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.webservice.WSManager;

public class MXMDetallePartidoActivity extends CalnoNiaMasterActivity implements ConnectivityListener {
	private ViewPager vPager;
	private DetallePartidoFragmentAdapter dpfAdapter;
	private String partidoId = "";
	/**
	 * Null until the first download succeeds and never reset afterwards; onResume, loadContent and
	 * onPostExecute all branch on it.
	 */
	private Partido partido;
	/**
	 * True between onResume and onPause, and also cleared while the retry dialog from
	 * onPostExecute is showing.
	 */
	private boolean running;
	/** The last download that showed a progress dialog; onPause closes it if still up. */
	private getDetallePartido task;
	private RelativeLayout resumen, acciones, alineacion;
	private ImageView  underResumen, underAcciones, underAlineacion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mxm_detalle_layout);
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		CalnoNiaConfig.getInstance().connectivityListener = MXMDetallePartidoActivity.this;
		partidoId = getIntent().getExtras().getString("partido");
		vPager = (ViewPager)findViewById(R.id.detalle_partido_view_pager);
		
	}
	
	/**
	 * Index 0, 1 or 2 shows only the underline of the resumen, acciones or alineacion tab and
	 * scrolls the pager smoothly to that page. Any other index leaves the underlines as they are
	 * but still moves the pager. The tab views are looked up and given click listeners only on the
	 * first call, while resumen is still null.
	 */
	private void configIndicator(int index){
		if(resumen == null){
			resumen = (RelativeLayout)findViewById(R.id.resumen_layout);
			resumen.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					configIndicator(0);
				}
			});
			acciones = (RelativeLayout)findViewById(R.id.acciones_layout);
			acciones.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					configIndicator(1);
				}
			});
			alineacion = (RelativeLayout)findViewById(R.id.alineacion_layout);
			alineacion.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					configIndicator(2);
				}
			});
			
			underResumen  = (ImageView)findViewById(R.id.envivo_indicator_left_underline);
			underAcciones = (ImageView)findViewById(R.id.envivo_indicator_center_underline);
			underAlineacion = (ImageView)findViewById(R.id.envivo_indicator_right_underline);
		}
		switch (index) {
			case 0:
				underResumen.setVisibility(View.VISIBLE);
				underAcciones.setVisibility(View.GONE);
				underAlineacion.setVisibility(View.GONE);
				break;
			case 1:
				underResumen.setVisibility(View.GONE);
				underAcciones.setVisibility(View.VISIBLE);
				underAlineacion.setVisibility(View.GONE);
				break;
			case 2:
				underResumen.setVisibility(View.GONE);
				underAcciones.setVisibility(View.GONE);
				underAlineacion.setVisibility(View.VISIBLE);
				break;
		}
		// After a tab click, the page listener calls back with the same index, which just sets the
		// same underline again.
		vPager.setCurrentItem(index, true);
	}

	private void configurarVista(){
		if(dpfAdapter == null){
			configViewPager();
		}
	 
		dpfAdapter.setPartido(partido);
		dpfAdapter.notifyDataSetChanged();
		
	}
	private void configViewPager(){
		dpfAdapter = new DetallePartidoFragmentAdapter(getSupportFragmentManager(), MXMDetallePartidoActivity.this);  
		vPager.setAdapter(dpfAdapter);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				configIndicator(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		configIndicator(0); // the tabs get their click listeners here, not only after a first swipe
	}
	
	/**
	 * checkingPartido is true only for the one-minute poll. Offline, that poll or any call with a
	 * match already loaded only redraws and starts no task, so no further poll follows from it.
	 */
	private void loadContent(boolean checkingPartido){
		
		// Verificamos que tengamos conexion con la red y que no este en modo avion
		if (!Connectivity.isConnected(MXMDetallePartidoActivity.this) ||
			CalnoNiaConfig.getInstance().isAirplaneMode(MXMDetallePartidoActivity.this)){
			// si el partido es nulo y no estamos verificando el partido que se está jugando
			// mandamos un mensaje de error; al reintentar
			// se vuelve a llamar la funcion de loadContent
			if(partido == null && !checkingPartido){
				BZUtils.showRetryError(MXMDetallePartidoActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadContent(false);
					}
				});
			} 
			// de otro modo simplemente se configura la vista
			else{
				configurarVista();
			}
		} 
		// Si sí tenemos conexion entonces llamamos al asynctask para descargar el partido
		else {
			(new getDetallePartido()).execute(partidoId) ;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CalnoNiaConfig.getInstance().configNavbar(MXMDetallePartidoActivity.this, findViewById(R.id.content_layout));
		running = true;
		// Only the first load starts here: a screen that comes back with a match loaded is not
		// reloaded, and a poll that ended during the pause is not restarted.
		if(partido == null){
			loadContent(false);    
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		running = false;
		// Only the dialog is closed; the task keeps running, and with running false its result is
		// ignored.
		if(task != null && task.dialog != null) task.dialog.dismiss();
	}
	@Override
	public void onReceived() {
		loadContent(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
	
	private class getDetallePartido extends AsyncTask<String, Void, Partido>{
		ProgressDialog dialog;
		/**
		 * -1 only after NoInternetConnection; it stays 0 after NetworkException or success.
		 */
		int error = 0;
		// En el preexecute levantamos un dialog con el mensaje de carga
		@Override
		protected void onPreExecute() {
			// While paused, no dialog is shown and task is not updated, so dialog stays null;
			// onPostExecute checks for that.
			if(running){
				task = this;
				dialog = new ProgressDialog(MXMDetallePartidoActivity.this);
		    	dialog.setMessage(getString(R.string.cargando_detalle_partido));
		    	dialog.setCancelable(false);
		    	dialog.show(); 
			}
		}
		// Llamamos a WS method este es sincrono
		@Override
		protected Partido doInBackground(String... params) {
			Partido res = null;
			try {
				res = WSManager.getInstance().minutoAMinutoJSON();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance(); LogBZ.printStackTrace(e);
				error = -1;
			} catch (NetworkException e) {
				LogBZ.getInstance(); LogBZ.printStackTrace(e);
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(Partido res) {
			// A result that arrives while paused, or while the retry dialog is up, does nothing
			// and schedules no next poll.
			if(running){
				if(dialog != null) dialog.dismiss(); dialog = null;
		
				// Cases in order: a new result replaces partido; no connection with nothing loaded
				// offers a retry; any other failure with nothing loaded shows the error; a failure
				// with a match loaded keeps and redraws it.
				if(res != null){
					partido = res;
					configurarVista();
				} else if(error == -1 && partido == null){
					
					// Cleared so that other tasks' results are ignored while the dialog is up; the
					// retry button sets it back first, so the new task shows its progress dialog.
					running = false;
					BZUtils.showRetryError(MXMDetallePartidoActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							running = true;
							loadContent(false);    
						}
					});
					
				} else if(partido == null){
					// Error al cargar
					BZUtils.showSimpleMessage(MXMDetallePartidoActivity.this, getString(R.string.error_detalle_partido), true);
				} else {
					configurarVista();
				}
				// Polling follows the stored match, not this result: a failed poll with a loaded
				// match that is still playing schedules the next one anyway.
				boolean continuar = false;
				if(partido != null){
					continuar = partido.isPlaying();
				} 
				
				if(continuar){
					Handler han = new Handler();
					han.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadContent(true);
						}
					}, 1000 * 60); // 1 minuto
				}
			}
		}
	}
	
}
