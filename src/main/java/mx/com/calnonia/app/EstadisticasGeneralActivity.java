/*
 * Shows the general table items in a list, headed by the current date, a jornada name and the
 * first item's name. Rows come from DataStore's in-memory list. When that list is empty,
 * loadContent downloads them on an AsyncTask if connected, or parses the "ESTADISTICAS_GENERAL"
 * cache if not. configurarVista then builds the list. The activity registers as CalnoNiaConfig's
 * connectivity listener, and onReceived reruns the same check.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.util.ArrayList;
import java.util.Date;

import mx.com.calnonia.app.adapters.EstadisticasGeneralAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.model.TablaGeneralItem;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class EstadisticasGeneralActivity extends CalnoNiaMasterActivity implements ConnectivityListener{

	private EstadisticasGeneralAdapter egAdapter;
	/** The last download started; onDestroy closes its dialog and cancels it if still running. */
	private getEstadisticasGeneral task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listener is a single field on the singleton, so this replaces any activity
		// registered before.
		CalnoNiaConfig.getInstance().connectivityListener = this;
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		setContentView(R.layout.estadisticas_general_layout);
		
		// Only the general header is shown; the two goleo headers in the same layout are hidden.
		LinearLayout headerGeneral = (LinearLayout) findViewById(R.id.header_general);
		headerGeneral.setVisibility(View.VISIBLE);
		
		LinearLayout headerGoleo = (LinearLayout) findViewById(R.id.header_goleo);
		headerGoleo.setVisibility(View.GONE);
		
		LinearLayout headerGoleoEquipos = (LinearLayout) findViewById(R.id.header_goleo_equipos);
		headerGoleoEquipos.setVisibility(View.GONE);
		
		configContent();
	}
	
	private void configContent(){
		// A non-null, non-empty list already in DataStore is reused without any network call.
		if(DataStore.getInstance().getTablaGeneralItems() != null && DataStore.getInstance().getTablaGeneralItems().size() > 0){
			configurarVista();
		} else {
			loadContent();
		}
	}
	
	private void loadContent(){
		if(Connectivity.isConnected(EstadisticasGeneralActivity.this)){
			new getEstadisticasGeneral().execute();
		} else {
			// Offline path: the parsed cache goes into DataStore. If the result is null or empty,
			// the connection error message is shown instead of the list.
			DataStore.getInstance().setTablaGeneralItems(WSManager.getInstance().parseTablaGeneral(DataStore.getInstance().loadCache("ESTADISTICAS_GENERAL")));
			if(DataStore.getInstance().getTablaGeneralItems() != null && DataStore.getInstance().getTablaGeneralItems().size() > 0){
				configurarVista();
			} else {
				BZUtils.showSimpleMessage(EstadisticasGeneralActivity.this, getString(R.string.error_conexion), true);
			}
		}
	}
	
	private void configurarVista() {
		
		ListView generalList = (ListView) findViewById(R.id.estadisticas_general_list);
		// A new adapter is created on each call, so a retry or onReceived replaces the list
		// contents.
		egAdapter = new EstadisticasGeneralAdapter(EstadisticasGeneralActivity.this);
		egAdapter.setItems(DataStore.getInstance().getTablaGeneralItems());
		generalList.setAdapter(egAdapter);
		
		RobotoTextView date = (RobotoTextView) findViewById(R.id.estadisticas_general_date);
		RobotoTextView jornada = (RobotoTextView) findViewById(R.id.estadisticas_general_jornada);
		RobotoTextView lider = (RobotoTextView) findViewById(R.id.estadisticas_general_lider);
		
		try {
			// The jornada comes from the match that getClosestDateFromArray picks, using the
			// "dd-MM-yyyy HH:mm" format. Any failure, such as no matches loaded, is logged and the
			// jornada text stays unchanged.
			Partido closest = DataStore.getInstance().getPartidos().get(CalnoNiaConfig.getInstance().getClosestDateFromArray(DataStore.getInstance().getPartidos(), "dd-MM-yyyy HH:mm"));
			jornada.setText(closest.getNombreJornada());
		} catch (Exception e){
			LogBZ.getInstance().printStackTrace(e);
		}
		date.setText(CalnoNiaConfig.getInstance().spanishMonhts(BZUtils.dateToString(new Date(), "dd-MM-yyyy")));
		try {
			// An empty list throws here; the exception is only logged and the leader text is left
			// unset.
			lider.setText(getString(R.string.estadisticas_general_lider) + ": " + DataStore.getInstance().getTablaGeneralItems().get(0).getName());
		}catch (Exception e){
			LogBZ.getInstance().printStackTrace(e);
		}
		
		LinearLayout banner = (LinearLayout) findViewById(R.id.banner_layout);
		// Clearing the banner first keeps repeated calls from stacking banners.
		banner.removeAllViews();
		banner.addView(CalnoNiaConfig.getInstance().getBanner(EstadisticasGeneralActivity.this, "/5644/es.partners.app.android.club-america/tablageneral", null));
		
	}
	
	/**
	 * error stays 0 unless NoInternetConnection is caught, which sets it to -1. Example: a
	 * NetworkException returns null with error 0, so onPostExecute shows the general statistics
	 * error. NoInternetConnection returns null with -1 and shows a retry dialog that calls
	 * loadContent again.
	 */
	private class getEstadisticasGeneral extends AsyncTask<Void, Void, ArrayList<TablaGeneralItem>>{
		ProgressDialog dialog;
		private int error;
		@Override
		protected void onPreExecute() {
			// Records itself so onDestroy can reach its dialog and cancel it.
			task = this;
			dialog = new ProgressDialog(EstadisticasGeneralActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected ArrayList<TablaGeneralItem> doInBackground(Void... params) {
			try{
				return WSManager.getInstance().getTablaGeneral();
			} catch(NoInternetConnection e){
				LogBZ.getInstance().printStackTrace(e);
				error = -1;
				// The cache is parsed into DataStore here, but null is still returned, so the
				// retry dialog appears. The cached rows are shown only when configContent runs
				// again.
				DataStore.getInstance().setTablaGeneralItems(WSManager.getInstance().parseTablaGeneral(DataStore.getInstance().loadCache("ESTADISTICAS_GENERAL")));
			} catch(NetworkException e){
				LogBZ.getInstance().printStackTrace(e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<TablaGeneralItem> res) {
			dialog.dismiss();
			// Clearing the reference lets onDestroy skip the dismiss for a task that has already
			// finished.
			dialog = null;
			if(res != null){
				DataStore.getInstance().setTablaGeneralItems(res);
				configurarVista();
			} else {
				if(error == -1){
					BZUtils.showRetryError(EstadisticasGeneralActivity.this, getString(R.string.error_conexion),  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadContent();
						}
					});
				} else {
					BZUtils.showSimpleMessage(EstadisticasGeneralActivity.this, getString(R.string.error_estadisticas_general));
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));
	}

	@Override
	public void onReceived() {
		configContent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
		// cancel(false) does not interrupt a running download. AsyncTask then calls onCancelled
		// instead of onPostExecute, so no view is built on the destroyed activity.
		if (task != null && task.dialog != null) {
			task.dialog.dismiss();
			task.cancel(false);
		}
	}
}
