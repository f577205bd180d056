/*
 * Lists the upcoming matches and opens a match's minute-by-minute detail when one is tapped.
 * onCreate calls configContent, which shows the matches DataStore already holds or else calls
 * loadContent to download them with getPartidos. A finished download ends in configurarVista,
 * which filters the shared list down to future matches and builds a fresh adapter.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import mx.com.calnonia.app.adapters.MXMAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.webservice.WSManager;

public class MXMProximosActivity extends CalnoNiaMasterActivity {

	private MXMAdapter maAdapter;
	/** The last download started; onDestroy closes its dialog and cancels it if still running. */
	private getPartidos task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		setContentView(R.layout.mxm_layout);
		configContent();
	}
	

	private void configContent(){
		
		// A null list and an empty list both count as nothing loaded and start a download.
		if(DataStore.getInstance().getPartidos() != null && DataStore.getInstance().getPartidos().size() > 0){
			configurarVista();
		} else {
			loadContent();
		}
	}
	
	private void loadContent(){
		// Offline, the retry button calls this method again, so each retry made while still
		// offline shows the dialog again.
		if(!Connectivity.isConnected(this)){
			BZUtils.showRetryError(this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadContent();
				}
			});
		} else {
			(new getPartidos()).execute();
		}
	}
	
	private void configurarVista(){
		
		ArrayList<Partido> partidos = new ArrayList<Partido>();
		ArrayList<Partido> totalPartidos = DataStore.getInstance().getPartidos();
	
		Date today = new Date();
		// Keeps only matches strictly after now: a match at 20:00 is kept when viewed at 19:59 and
		// dropped from 20:00 on. A date that fails to parse with the dd-MM-yyyy HH:mm pattern is
		// logged, and its match is left out.
		for(int i = 0; i < totalPartidos.size(); i++){
			Partido partido = totalPartidos.get(i);
			try {
				if(today.before(BZUtils.stringToDate(partido.getFecha(), "dd-MM-yyyy HH:mm")))
				partidos.add(partido);
			} catch (ParseException e) {
				LogBZ.getInstance(); LogBZ.printStackTrace(e);
			}
		}
		
		ListView mxmList = (ListView)findViewById(R.id.mxm_list);
		// A new adapter is built on every call.
		maAdapter = new MXMAdapter(this);
		maAdapter.setAntProx(MXMAdapter.PROXIMOS);
		maAdapter.setPartidos(partidos);
		mxmList.setAdapter(maAdapter);
		// a tap opens the minute-by-minute detail; its feed names no match, so the date stands as the id
		final ArrayList<Partido> proximos = partidos;
		mxmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(MXMProximosActivity.this, MXMDetallePartidoActivity.class).putExtra("partido", proximos.get(position).getFecha()));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CalnoNiaConfig.getInstance().configNavbar(MXMProximosActivity.this, findViewById(R.id.content_layout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
		// A task that has already finished has a null dialog and is left alone. cancel(false) lets
		// the download run to its end, but AsyncTask then skips onPostExecute, so no dialog or
		// screen update follows.
		if(task != null && task.dialog != null){
			task.dialog.dismiss();
			task.cancel(false);
		}
	}
	
	private class getPartidos extends AsyncTask<Void, Void, ArrayList<Partido>>{
		ProgressDialog dialog;
		/**
		 * -1 only after NoInternetConnection; 0 after NetworkException or success.
		 */
		int error = 0;
		@Override
		protected void onPreExecute() {
			// The dialog is not cancelable, so it stays until onPostExecute or onDestroy dismisses it.
			task = this;
			dialog = new ProgressDialog(MXMProximosActivity.this);
	    	dialog.setMessage(getString(R.string.cargando_partidos));
	    	dialog.setCancelable(false);
	    	dialog.show(); 
		}

		@Override
		protected ArrayList<Partido> doInBackground(Void... params) {
			ArrayList<Partido> res = null;
			try {
				res = WSManager.getInstance().getPartidosBarraResultados();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance(); LogBZ.printStackTrace(e);
				error = -1;
			} catch (NetworkException e) {
				LogBZ.getInstance(); LogBZ.printStackTrace(e);
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Partido> res) {
			// onPreExecute always sets dialog before this runs, so no null check is needed here.
			dialog.dismiss(); dialog = null;
			// configurarVista reads DataStore rather than res. Without a connection loadContent
			// offers its retry; any other failure shows the error and closes the screen.
			if(res != null){
				configurarVista();
			} else if(error == -1){
				loadContent();
			} else {
				BZUtils.showSimpleMessage(MXMProximosActivity.this, getString(R.string.error_partidos), true);
			}
		}
	}
	
	
}
