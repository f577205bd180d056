/*
 * Shows the team scoring table in the statistics layout shared with the scorers screen, with only
 * the team header visible. It reuses the list in DataStore when that list has entries; otherwise
 * loadContent either downloads it in an AsyncTask or parses the cached response under
 * ESTADISTICAS_EQUIPOS when offline. configurarVista then binds the list and fills the matchday,
 * date, leader team and banner. Registering as the global connectivity listener makes a
 * connectivity notice rerun configContent.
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

import mx.com.calnonia.app.adapters.EstadisticasGoleoEquiposAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.model.TablaGoleoEquiposItem;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class EstadisticasGoleoEquiposActivity extends CalnoNiaMasterActivity implements
        ConnectivityListener {

    /**
     * Recreated each time configurarVista runs, from the list currently in DataStore.
     */
    private EstadisticasGoleoEquiposAdapter egeAdapter;
    /** The last download started; onDestroy closes its dialog and cancels it if still running. */
    private getEstadisticasGoleoEquipos task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estadisticas_general_layout);

        // Removed from the shared open-activity list again in onDestroy.
        CalnoNiaConfig.getInstance().getOpenActivities().add(EstadisticasGoleoEquiposActivity.this);
        // Overwrites any listener set before, so onReceived below is the one called.
        CalnoNiaConfig.getInstance().connectivityListener = this;

        LinearLayout headerGeneral = (LinearLayout)findViewById(R.id.header_general);
        headerGeneral.setVisibility(View.GONE);

        LinearLayout headerEGol = (LinearLayout)findViewById(R.id.header_goleo);
        // Of the shared layout's three headers, only the team header stays visible.
        headerEGol.setVisibility(View.GONE);

        LinearLayout headerEquipos = (LinearLayout)findViewById(R.id.header_goleo_equipos);
        headerEquipos.setVisibility(View.VISIBLE);

        configContent();

    }


    private void configContent(){

        // Null and empty lists are treated the same way and trigger loadContent.
        if(DataStore.getInstance().getTablaGoleoEquiposItems() != null && DataStore.getInstance().getTablaGoleoEquiposItems().size() > 0)
            configurarVista();
        else
            loadContent();
    }


    private void configurarVista(){

        ListView statsList = (ListView)findViewById(R.id.estadisticas_general_list);
        egeAdapter = new EstadisticasGoleoEquiposAdapter(this);
        egeAdapter.setItems(DataStore.getInstance().getTablaGoleoEquiposItems());
        statsList.setAdapter(egeAdapter);

        RobotoTextView date = (RobotoTextView)findViewById(R.id.estadisticas_general_date);
        RobotoTextView jornada = (RobotoTextView)findViewById(R.id.estadisticas_general_jornada);
        RobotoTextView lider = (RobotoTextView)findViewById(R.id.estadisticas_general_lider);

        // The matchday text comes from the match picked by getClosestDateFromArray. A null or
        // empty match list, or any other exception, is only logged, and the field keeps its
        // previous text.
        try{
            // Set Jornada
            Partido p = DataStore.getInstance().getPartidos().get(
                    CalnoNiaConfig.getInstance().getClosestDateFromArray(
                            DataStore.getInstance().getPartidos(), "dd-MM-yyyy HH:mm"));
            jornada.setText(p.getNombreJornada());
        }catch (Exception e){
            LogBZ.getInstance().printStackTrace(e);
        }

        // Shows today as day-month-year after spanishMonhts has rewritten it.
        date.setText(CalnoNiaConfig.getInstance().spanishMonhts(BZUtils.dateToString(new Date(), "dd-MM-yyyy")));

        try{
            // The leader shown is the team of the first item; an empty list throws
            // IndexOutOfBoundsException, which is caught and logged.
            lider.setText(getString(R.string.estadisticas_general_lider)+": "+DataStore.getInstance().getTablaGoleoEquiposItems().get(0).getEquipo());
        }catch(Exception e){
            LogBZ.getInstance().printStackTrace(e);
        }

        // append banner
        LinearLayout banner = (LinearLayout)findViewById(R.id.banner_layout);
        // Removing existing views first keeps a second configurarVista call from adding a second
        // banner.
        banner.removeAllViews();
        banner.addView(CalnoNiaConfig.getInstance().getBanner(EstadisticasGoleoEquiposActivity.this, "/5644/es.partners.app.android.club-america/tablageneral", null));
    }


    private void loadContent(){

        // With a connection the download task runs; without one the cached response is parsed
        // straight into DataStore.
        if(Connectivity.isConnected(EstadisticasGoleoEquiposActivity.this)){
            new getEstadisticasGoleoEquipos().execute();
        }else{
            // Fill Data From Cache
            DataStore.getInstance().setTablaGoleoEquiposItems(WSManager.getInstance().parseEstadisticasGoleoEquipos(
                    DataStore.getInstance().loadCache("ESTADISTICAS_EQUIPOS")));

            // An unusable cache leads only to a connection error message, with no retry option.
            if(DataStore.getInstance().getTablaGoleoEquiposItems() != null && DataStore.getInstance().getTablaGoleoEquiposItems().size() > 0)
                configurarVista();
            else
                BZUtils.showSimpleMessage(EstadisticasGoleoEquiposActivity.this, getString(R.string.error_conexion), true);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Repeated on each resume so the navbar is configured whenever the screen returns.
        CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));

    }

    @Override
    public void onReceived() {
        // Connectivity notices rerun configContent, which shows the stored list or loads again.
        configContent();
    }


    /**
     * Downloads the team table in the background while a progress dialog blocks the screen,
     * storing the result in DataStore on success.
     */
    private class getEstadisticasGoleoEquipos extends AsyncTask<Void, Void, ArrayList<TablaGoleoEquiposItem>>{

        private ProgressDialog dialog;
        /**
         * Set to -1 only when NoInternetConnection is caught; otherwise it stays 0.
         */
        private int error;


        @Override
        protected void onPreExecute() {
            // Lets onDestroy find this task and its dialog.
            task = this;
            dialog = new ProgressDialog(EstadisticasGoleoEquiposActivity.this);
            // The dialog cannot be dismissed by the user during the download.
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.cargando));
            dialog.show();
        }

        @Override
        protected ArrayList<TablaGoleoEquiposItem> doInBackground(Void... params) {

            ArrayList<TablaGoleoEquiposItem> items;

            try{
                items = WSManager.getInstance().getEstadisticasGoleoEquipos();
            }catch(NoInternetConnection e){
                LogBZ.getInstance().printStackTrace(e);
                // Unlike the offline path in loadContent, this path does not read the cache; it
                // returns null, so a missing connection here always leads to the retry dialog.
                error = -1;
                items = null;
            }catch(NetworkException e){
                LogBZ.getInstance().printStackTrace(e);
                // Any other network failure also returns null, but error stays 0 and a plain
                // message follows.
                items = null;
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<TablaGoleoEquiposItem> res) {
            dialog.dismiss();
            // Setting dialog to null signals a finished task, so onDestroy neither dismisses nor
            // cancels it.
            dialog = null;
            // A non-null list is stored and shown. Null with error -1 offers a retry. Null
            // otherwise shows the team statistics error message.
            if(res != null){
                // Fill Global
                DataStore.getInstance().setTablaGoleoEquiposItems(res);
                configurarVista();
            }else if(error == -1){

                BZUtils.showRetryError(EstadisticasGoleoEquiposActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying goes through loadContent, which checks connectivity again
                        // before choosing the download or the cache.
                        loadContent();
                    }
                });

            }else{
                BZUtils.showSimpleMessage(EstadisticasGoleoEquiposActivity.this, getString(R.string.error_estadisticas_goleo_equipos), true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalnoNiaConfig.getInstance().getOpenActivities().remove(EstadisticasGoleoEquiposActivity.this);
        // A still-set dialog means onPostExecute has not run. cancel(false) lets doInBackground
        // finish, but AsyncTask then skips onPostExecute, so the view is not touched after
        // destruction.
        if (task != null && task.dialog != null) {
            task.dialog.dismiss();
            task.cancel(false);
        }
    }
}
