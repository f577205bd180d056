/*
 * Shows a scorers table in a shared statistics layout, using the list held in DataStore when it
 * already has entries and fetching it otherwise. configContent chooses between configurarVista,
 * which binds the list, the current matchday, today's date, the leader and a banner, and
 * loadContent. loadContent starts a background download when a connection exists, or reads the
 * cached copy when it does not. A successful download is written to DataStore before the view is
 * built, so later visits reuse it. The activity sets itself as the global connectivity listener,
 * so a connectivity notice reruns configContent.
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

import mx.com.calnonia.app.adapters.EstadisticasGoleoAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.model.TablaGoleoItem;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class EstadisticasGoleoActivity extends CalnoNiaMasterActivity implements
        ConnectivityListener {

    /**
     * Rebuilt on every configurarVista call from the list currently in DataStore.
     */
    private EstadisticasGoleoAdapter egAdapter;
    /** The last download started; onDestroy closes its dialog and cancels it if still running. */
    private getEstadisticasGoleo task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estadisticas_general_layout);

        // Added to the shared list of open activities here and removed again in onDestroy.
        CalnoNiaConfig.getInstance().getOpenActivities().add(EstadisticasGoleoActivity.this);
        // Replaces any listener set earlier; from now on onReceived on this activity is the one
        // called.
        CalnoNiaConfig.getInstance().connectivityListener = this;

        // The layout is shared by several statistics screens; of its three headers only the
        // scorers header is shown here.
        LinearLayout headerGeneral = (LinearLayout)findViewById(R.id.header_general);
        headerGeneral.setVisibility(View.GONE);

        LinearLayout headerEGol = (LinearLayout)findViewById(R.id.header_goleo);
        headerEGol.setVisibility(View.VISIBLE);

        LinearLayout headerEquipos = (LinearLayout)findViewById(R.id.header_goleo_equipos);
        headerEquipos.setVisibility(View.GONE);

        configContent();

    }


    private void configContent(){

        // A null list and an empty list both count as not loaded and both go to loadContent.
        if(DataStore.getInstance().getTablaGoleoItems() != null && DataStore.getInstance().getTablaGoleoItems().size() > 0)
            configurarVista();
        else
            loadContent();

    }

    private void configurarVista(){
        ListView statsList = (ListView)findViewById(R.id.estadisticas_general_list);
        egAdapter = new EstadisticasGoleoAdapter(this);
        egAdapter.setItems(DataStore.getInstance().getTablaGoleoItems());
        statsList.setAdapter(egAdapter);

        RobotoTextView date = (RobotoTextView)findViewById(R.id.estadisticas_general_date);
        RobotoTextView jornada = (RobotoTextView)findViewById(R.id.estadisticas_general_jornada);
        RobotoTextView lider = (RobotoTextView)findViewById(R.id.estadisticas_general_lider);

        // The matchday name comes from the match that getClosestDateFromArray picks, parsed with
        // the given pattern. Any failure, such as a null or empty match list, is logged and leaves
        // the matchday text unchanged.
        try{
            // Set Jornada
            Partido p = DataStore.getInstance().getPartidos().get(
                    CalnoNiaConfig.getInstance().getClosestDateFromArray(
                            DataStore.getInstance().getPartidos(), "dd-MM-yyyy HH:mm"));
            jornada.setText(p.getNombreJornada());
        }catch (Exception e){
            LogBZ.getInstance().printStackTrace(e);
        }

        // Today's date is formatted as day-month-year and passed through spanishMonhts before it
        // is shown.
        date.setText(CalnoNiaConfig.getInstance().spanishMonhts(BZUtils.dateToString(new Date(), "dd-MM-yyyy")));

        // The leader is the first item's name; an empty list throws IndexOutOfBoundsException,
        // which is caught and logged.
        try{
            lider.setText(getString(R.string.estadisticas_general_lider)+": "+DataStore.getInstance().getTablaGoleoItems().get(0).getNombre());
        }catch(Exception e){
            LogBZ.getInstance().printStackTrace(e);
        }

        // append banner
        LinearLayout banner = (LinearLayout)findViewById(R.id.banner_layout);
        // Clearing first stops repeated calls, for example after a connectivity notice, from
        // stacking banners.
        banner.removeAllViews();
        banner.addView(CalnoNiaConfig.getInstance().getBanner(EstadisticasGoleoActivity.this, "/5644/es.partners.app.android.club-america/tablagoleo", null));
    }


    private void loadContent(){

        // When offline, the last cached response under ESTADISTICAS_GOLEO is parsed into DataStore
        // in place of a download.
        if(Connectivity.isConnected(EstadisticasGoleoActivity.this)){
            new getEstadisticasGoleo().execute();
        }else{
            // Fill Data From Cache
            DataStore.getInstance().setTablaGoleoItems(WSManager.getInstance().parseEstadisticasGoleo(
                    DataStore.getInstance().loadCache("ESTADISTICAS_GOLEO")));

            // If the cache gives nothing usable, only a connection error message is shown and
            // there is no retry.
            if(DataStore.getInstance().getTablaGoleoItems() != null && DataStore.getInstance().getTablaGoleoItems().size() > 0)
                configurarVista();
            else
                BZUtils.showSimpleMessage(EstadisticasGoleoActivity.this, getString(R.string.error_conexion), true);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The navbar is set up again on every resume, not only at creation.
        CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));
    }

    @Override
    public void onReceived() {
        // Reached through the global connectivity listener; shows the stored list if there is one,
        // otherwise loads again.
        configContent();
    }


    /**
     * Fetches the scorers list off the UI thread behind a progress dialog, and on success stores
     * it in DataStore and builds the view.
     */
    private class getEstadisticasGoleo extends AsyncTask<Void, Void, ArrayList<TablaGoleoItem>>{

        private ProgressDialog dialog;
        /**
         * Stays 0 unless doInBackground catches NoInternetConnection, which sets it to -1 so
         * onPostExecute offers a retry rather than a plain message.
         */
        int error;

        @Override
        protected void onPreExecute() {
            // Kept so that onDestroy can reach this task and its dialog.
            task = this;
            dialog = new ProgressDialog(EstadisticasGoleoActivity.this);
            // Not cancelable, so the user cannot close it while the download runs.
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.cargando));
            dialog.show();
        }

        @Override
        protected ArrayList<TablaGoleoItem> doInBackground(Void... params) {

            ArrayList<TablaGoleoItem> items;

            try{
                items = WSManager.getInstance().getEstadisticasGoleo();
            }catch(NoInternetConnection e){
                LogBZ.getInstance().printStackTrace(e);
                // With no connection the cached response is parsed instead; if that yields a list,
                // onPostExecute shows it even though error is -1.
                error = -1;
                // Fill Data From Cache
                items = WSManager.getInstance().parseEstadisticasGoleo(
                        DataStore.getInstance().loadCache("ESTADISTICAS_GOLEO"));
            }catch(NetworkException e){
                LogBZ.getInstance().printStackTrace(e);
                // Other network failures return null with error left at 0, which leads to the
                // plain error message.
                items = null;
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<TablaGoleoItem> res) {
            dialog.dismiss();
            // Nulling the dialog marks the task as finished, so the check in onDestroy skips it.
            dialog = null;
            // There are three outcomes. A list, live or cached, is stored and shown. Null after a
            // missing connection shows a retry dialog. Null after any other network error shows a
            // message.
            if(res != null){
                // Fill Global
                DataStore.getInstance().setTablaGoleoItems(res);
                configurarVista();
            }else if(error == -1){

                BZUtils.showRetryError(EstadisticasGoleoActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry goes back through loadContent, so connectivity is checked again
                        // and the cache may be used.
                        loadContent();
                    }
                });

            }else{
                BZUtils.showSimpleMessage(EstadisticasGoleoActivity.this, getString(R.string.error_estadisticas_goleo), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalnoNiaConfig.getInstance().getOpenActivities().remove(EstadisticasGoleoActivity.this);
        // Only a task whose dialog is still set has not reached onPostExecute. cancel(false) does
        // not interrupt doInBackground, but a cancelled AsyncTask skips onPostExecute, so no view
        // is built on the destroyed activity.
        if (task != null && task.dialog != null) {
            task.dialog.dismiss();
            task.cancel(false);
        }
    }

}
