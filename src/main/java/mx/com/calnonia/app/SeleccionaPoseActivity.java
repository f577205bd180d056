/*
 * Shows a swipeable pager of picture complements for the user to choose from, either group poses
 * or trophies depending on the "opcion" extra read in onCreate. onCreate fixes sectionType, config
 * prepares the title, camera button and banner, and configContent picks the data source: the
 * DataStore map if it is non-empty, a background fetch when online, or the cached copy plus a
 * retry dialog when offline. configurarGrupo and configTrofeo each drop entries whose image URL
 * fails isValidURL, then attach a SeleccionaPoseFragmentAdapter and arrow buttons that step the
 * pager. The fetch task reads sectionType after it finishes to choose which of those two builders
 * runs.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.fragmentAdapter.SeleccionaPoseFragmentAdapter;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.PictureComplement;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class SeleccionaPoseActivity extends CalnoNiaMasterActivity{

    ViewPager viewPager;
    ArrayList<PictureComplement> groups;
    /**
     * Set once in onCreate; the background fetch reads it later to pick the builder, so it has to
     * be assigned before configContent runs.
     */
    private int sectionType;
    private ArrayList<PictureComplement> trophies;
    /**
     * Absolute path of the most recent file made by createImageFile; it is set before the capture
     * intent is started.
     */
    String path ="";
    public static final int ACTIVITY_CAPTURE_PICTURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CalnoNiaConfig.getInstance().getOpenActivities().add(this);
        setContentView(R.layout.selecciona_jugador_layout);
        // Only EN_GRUPO selects groups; any other value of "opcion" falls through to the trophy
        // branch.
        if (getIntent().getExtras().getInt("opcion")==CreaTuFotoActivity.EN_GRUPO)
        {
            sectionType = CreaTuFotoActivity.EN_GRUPO;
            config(sectionType);
            configContent(sectionType);
        }
        else
        {
            sectionType = CreaTuFotoActivity.TROFEOS;
            config(sectionType);
            configContent(sectionType);
        }

    }
    private void config(int type){
        RobotoTextView title = (RobotoTextView) findViewById(R.id.selecciona_title);
        if (type==CreaTuFotoActivity.EN_GRUPO)
            title.setText(getString(R.string.selecciona_grupo));
        else
            title.setText(getString(R.string.selecciona_trofeo));

        // The button is hidden here, but its listener is still wired. A tap would start the camera
        // with EXTRA_OUTPUT pointing at a new file under the Pictures directory, and any exception
        // from creating that file or starting the activity shows the "nocamara" message instead.
        ImageButton camera = (ImageButton)findViewById(R.id.selecciona_camara_icon);
        camera.setVisibility(View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= null;
                try {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                    startActivityForResult(intent, ACTIVITY_CAPTURE_PICTURE);
                }
                catch (Exception e){
                    e.printStackTrace();
                    BZUtils.showSimpleMessage(SeleccionaPoseActivity.this,getResources().getString(R.string.nocamara));
                }
            }
        });
        // Runs once per onCreate, so banner_layout gets a single banner view.
        addBanner();

    }
    private void configurarGrupo(){
        groups = new ArrayList<>();
        try {
            // If the map has no "Grupos" key, addAll receives null and throws; the empty catch
            // then leaves groups empty and the pager shows no pages.
            groups.addAll(DataStore.getInstance().getPictureComplements().get("Grupos"));
        }
        catch (Exception e){

        }
        // After a removal, i is stepped back so the element that shifted into slot i is checked
        // too. Example: with [ok, bad, bad, ok], slot 1 is removed, i returns to 0 and then
        // advances to 1, which now holds the second bad entry.
        for (int i = 0; i<groups.size(); i++)
        {
            if (!isValidURL(groups.get(i).getImageUrl()))
            {
                groups.remove(i);
                i--;
            }
        }


        viewPager = (ViewPager) findViewById(R.id.selecciona_jugador_pager);
        final SeleccionaPoseFragmentAdapter sjfAdapter = new SeleccionaPoseFragmentAdapter(this, getSupportFragmentManager(), groups);

        // Turning off clipping lets neighbouring pages draw past the pager's bounds, and the
        // offscreen limit keeps up to four pages on each side alive.
        viewPager.setClipChildren(false);
        viewPager.setOffscreenPageLimit(4);

        final ImageButton arrowLeft = (ImageButton)findViewById(R.id.arrow_left);
        final ImageButton arrowRight = (ImageButton)findViewById(R.id.arrow_right);
        // The pager opens on page 0, so the left arrow starts hidden and the right arrow appears
        // only when there are at least two groups.
        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(groups.size() > 1 ? View.VISIBLE : View.GONE);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(viewPager.getCurrentItem() -1);
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // Keeps the arrows in step with the page. Example: with 3 groups, page 2 shows the
                // left arrow and hides the right one, and page 0 does the reverse.
                if (i == 0) {
                    arrowLeft.setVisibility(View.GONE);
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                }
                if (i == groups.size() - 1) {
                    arrowRight.setVisibility(View.GONE);
                } else {
                    arrowRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setAdapter(sjfAdapter);

        CalnoNiaConfig.getInstance().trackEvent(SeleccionaPoseActivity.this, "crea-tu-foto-grupo", "selecciona-grupo", "");

    }

    /**
     * Builds the same pager as configurarGrupo from the "Trofeos" list, with a missing key or
     * invalid URLs handled the same way.
     */
    private void configTrofeo(){

        trophies = new ArrayList<>();
        try {
            trophies.addAll(DataStore.getInstance().getPictureComplements().get("Trofeos"));
        }
        catch (Exception e){

        }
        for (int i = 0; i<trophies.size(); i++)
        {
            if (!isValidURL(trophies.get(i).getImageUrl()))
            {
                trophies.remove(i);
                i--;
            }
        }

        viewPager = (ViewPager) findViewById(R.id.selecciona_jugador_pager);
        final SeleccionaPoseFragmentAdapter sjfAdapter = new SeleccionaPoseFragmentAdapter(this, getSupportFragmentManager(), trophies);

        viewPager.setClipChildren(false);
        viewPager.setOffscreenPageLimit(4);

        final ImageButton arrowLeft = (ImageButton)findViewById(R.id.arrow_left);
        final ImageButton arrowRight = (ImageButton)findViewById(R.id.arrow_right);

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
        // Unlike the group pager, the arrows keep their layout visibility here unless there are
        // fewer than two trophies, in which case both are hidden.
        if (trophies.size()<2)
        {
            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                if (i == 0) {
                    arrowLeft.setVisibility(View.GONE);
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                }
                if (i == trophies.size() - 1) {
                    arrowRight.setVisibility(View.GONE);
                } else {
                    arrowRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setAdapter(sjfAdapter);
        viewPager.setCurrentItem(0);

        CalnoNiaConfig.getInstance().trackEvent(SeleccionaPoseActivity.this, "crea-tu-foto-trofeos", "selecciona-trofeo", "");
    }


    private void addBanner(){
        LinearLayout banner = (LinearLayout)findViewById(R.id.banner_layout);
        banner.addView(CalnoNiaConfig.getInstance().getBanner(this,"/YOUR_NETWORK_CODE/YOUR_AD_UNIT/creatufoto",""));
    }

    @Override
    protected void onResume(){
        super.onResume();
        CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout));
    }

    /**
     * Appending an empty child name gives back the public Pictures directory itself.
     */
    private File albumsDirectory(){
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"");
        return storageDir;
    }
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds its own unique characters between the yyyyMMdd_HHmmss prefix and
        // ".jpg", so two captures within the same second still get different files. It throws
        // IOException if the directory can't be written.
        File image = File.createTempFile(timeStamp, ".jpg", albumsDirectory());
        path = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Balances the add in onCreate so the shared list of open activities doesn't keep this
        // instance.
        CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
    }
    private void configContent(final int type){
        // A null or empty map means nothing has been loaded yet; any non-empty map is used as-is,
        // even if it lacks the key needed for this type.
        if(DataStore.getInstance().getPictureComplements()!=null && DataStore.getInstance().getPictureComplements().size()>0) {
            if(type == CreaTuFotoActivity.EN_GRUPO) {
                configurarGrupo();
            } else {
                configTrofeo();
            }
        } else{
            // The fetch runs only when there is a connection and airplane mode is off. Otherwise
            // the screen shows cached data at once and offers a retry.
            if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this))
                new getPictureComplements().execute();
            else{
                // This replaces the DataStore content with whatever the cache parses to; the retry
                // below empties it again, so it fetches when connected.
                DataStore.getInstance().setPictureComplements(WSManager.getInstance().parsePictureComplements(DataStore.getInstance().loadCache("PICTURE_COMPONENTS")));
                // If the parsed cache is null, the get call in the builder throws inside its try,
                // and the pager is built empty under the retry dialog.
                if(type == CreaTuFotoActivity.EN_GRUPO) {
                    configurarGrupo();
                } else {
                    configTrofeo();
                }
                BZUtils.showRetryError(this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry empties the store and repeats the whole decision with the same type.
                        DataStore.getInstance().setPictureComplements(null);
                        if(type==CreaTuFotoActivity.EN_GRUPO) configContent(CreaTuFotoActivity.EN_GRUPO);
                        else configContent(CreaTuFotoActivity.TROFEOS);
                    }
                });
            }
        }
    }

    /**
     * Fetches the complements map in the background behind a progress dialog that can't be
     * cancelled. In doInBackground, only NoInternetConnection sets error to -1; a NetworkException
     * returns null with error left at 0.
     */
    private class getPictureComplements extends AsyncTask<Integer, Void, HashMap<String, ArrayList<PictureComplement>>> {

        private ProgressDialog dialog;
        private int error;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SeleccionaPoseActivity.this);
            dialog.setMessage(getString(R.string.cargando));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected HashMap<String, ArrayList<PictureComplement>> doInBackground(Integer... params) {
            try {
                return WSManager.getInstance().getPictureComplements();
            } catch (NoInternetConnection noInternetConnection) {
                error = -1;
                LogBZ.getInstance();
                LogBZ.printStackTrace(noInternetConnection);
            } catch (NetworkException e) {
                LogBZ.getInstance();
                LogBZ.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, ArrayList<PictureComplement>> res){

            // The dialog is dismissed before any branch, so a retry or error message never appears
            // over a lingering spinner.
            dialog.dismiss();
            dialog = null;
            if (res != null) {
                // On success the map replaces the store's contents, so later visits to this screen
                // take the non-empty branch of configContent and skip the fetch.
                DataStore.getInstance().setPictureComplements(res);
                if (sectionType == CreaTuFotoActivity.EN_GRUPO)
                    configurarGrupo();
                else
                    configTrofeo();
            } else if (error == -1) {
                BZUtils.showRetryError(SeleccionaPoseActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AsyncTask instance can run only once, so a retry builds a new task.
                        new getPictureComplements().execute();
                    }
                });
            } else {
                // Reached when a NetworkException left error at 0.
                BZUtils.showSimpleMessage(SeleccionaPoseActivity.this, getString(R.string.error_jugadores));
            }


        }
    }

    private boolean isValidURL(String url)
    {
        String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
        Pattern p = Pattern.compile(URL_REGEX);
        Matcher m = p.matcher(url);
        if(m.find()) {
            return true;
        }

    return false;
    }
}
