/*
 * Shows a swipeable image gallery in a ViewPager. The images come either from the news item passed
 * in the intent under noticia or, when none is given, from a fixed set of drawables chosen by the
 * estadio extra. Each source gets its own share listener, which onResume hands to the back navbar.
 * Navbar visibility is toggled by configNavbarVisibility and carried across recreation through
 * onSaveInstanceState. A banner is added to the banner layout in every case.
 */
package mx.com.calnonia.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.fragmentAdapter.GaleriaFragmentAdapter;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.shareMenu.CalnoNiaMenu;

public class GaleriaActivity extends CalnoNiaMasterActivity {

    /**
     * Null when the intent carries no news item; the gallery is then built by configEstadio.
     */
    private Noticia noticia;
    private GaleriaFragmentAdapter gfAdapter;
    /**
     * Holds the state that the next configNavbarVisibility call applies, and is inverted after
     * each call.
     */
    public boolean navbarVisible = true;
    /**
     * Stays null when neither a news item nor an estadio extra is present, and is passed as it is
     * to configBackNavbar.
     */
    private View.OnClickListener shareListener;
    private LinearLayout navbar, publi, banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galeria_layout);

        noticia = (Noticia)getIntent().getExtras().get("noticia");

        if(noticia != null){

            // A news gallery is built only with a connection and airplane mode off; otherwise only
            // an error message is shown, and neither an adapter nor a share listener is set.
            if(Connectivity.isConnected(GaleriaActivity.this) && !CalnoNiaConfig.getInstance().isAirplaneMode(GaleriaActivity.this)){
                configurarVista();

                shareListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalnoNiaConfig.getInstance().setPostOnFacebook(true);
                        // The listener passes itself as the last argument to CalnoNiaMenu, along
                        // with the clicked view and the content layout.
                        new CalnoNiaMenu(GaleriaActivity.this, v, findViewById(R.id.content_layout), noticia, this);
                    }
                };
            }else{
                BZUtils.showSimpleMessage(GaleriaActivity.this, getString(R.string.error_conexion), true);
            }

        }else{
            if(getIntent().getExtras().containsKey("estadio")){
                // No connectivity check here, since these galleries use drawables packaged with
                // the app.
                configEstadio(getIntent().getExtras().getInt("estadio"));
                shareListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing a local gallery builds a Noticia on the spot from string
                        // resources, with an empty subtitle.
                        Noticia n = new Noticia();
                        n.setImage(getString(R.string.share_360_image));
                        n.setTitulo(getString(R.string.share_360_description));
                        n.setSubTitle("");
                        n.setEnlaceUrl(getString(R.string.share_360_link));
                        CalnoNiaConfig.getInstance().setPostOnFacebook(true);
                        new CalnoNiaMenu(GaleriaActivity.this, v, findViewById(R.id.content_layout), n, this);
                    }
                };
            }

        }

        navbar = (LinearLayout)findViewById(R.id.navbar);
        publi = (LinearLayout)findViewById(R.id.publi_layout);
        banner = (LinearLayout) findViewById(R.id.banner_layout);
        // The banner is added on every path, including when no gallery was built.
        banner.addView(CalnoNiaConfig.getInstance().getBanner(GaleriaActivity.this, "/5644/es.partners.app.android.club-america/galeria", null));

        // On first launch savedInstanceState is null, so getBoolean throws and the catch falls
        // back to showing the navbar.
        try{
            navbarVisible = savedInstanceState.getBoolean("navbar");
        }catch(Exception e){
            navbarVisible = true;
        }

        // Applies the restored or default value; with true the navbar is shown and the flag
        // becomes false.
        configNavbarVisibility();
    }


    private void configurarVista(){
        // The pages come from the images of the news item read in onCreate.
        gfAdapter = new GaleriaFragmentAdapter(getSupportFragmentManager(), GaleriaActivity.this, noticia.getImagenesGaleria());
        ViewPager gallery = (ViewPager)findViewById(R.id.galeria_slider);
        gallery.setAdapter(gfAdapter);

    }

    private void configEstadio(int estadio){

        // Only TROFEOS and TUNELES build an adapter. For any other value gfAdapter is still null,
        // because configurarVista does not run on this path, and the pager receives null.
        switch(estadio){

            case EstadioMainActivity.TROFEOS:
                Integer[] imagenesResources = {
                        R.drawable.img_4102a, R.drawable.img_4107a, R.drawable.img_4109a, R.drawable.img_4138a,
                        R.drawable.img_4139a, R.drawable.img_4140a, R.drawable.img_4141a, R.drawable.img_4142a,
                        R.drawable.img_4143a, R.drawable.img_4144a, R.drawable.img_4145a
                };

                gfAdapter = new GaleriaFragmentAdapter(getSupportFragmentManager(), GaleriaActivity.this, imagenesResources);
                break;

            case EstadioMainActivity.TUNELES:
                Integer[] resources = {
                        R.drawable.tuneles_4009,R.drawable.tuneles_4010,R.drawable.tuneles_4011,R.drawable.tuneles_4012,R.drawable.tuneles_4013,
                        R.drawable.tuneles_4014,R.drawable.tuneles_4015,R.drawable.tuneles_4016,R.drawable.tuneles_4017,R.drawable.tuneles_4018,
                        R.drawable.tuneles_4019,R.drawable.tuneles_4020,R.drawable.tuneles_4021,R.drawable.tuneles_9154,R.drawable.tuneles_9156,
                        R.drawable.tuneles_9157,R.drawable.tuneles_9159,R.drawable.tuneles_9162,R.drawable.tuneles_9181,R.drawable.tuneles_9182,
                        R.drawable.tuneles_9183,R.drawable.tuneles_9184
                };
                gfAdapter = new GaleriaFragmentAdapter(getSupportFragmentManager(), GaleriaActivity.this, resources);
                break;
        }

        ViewPager gallery = (ViewPager)findViewById(R.id.galeria_slider);
        gallery.setAdapter(gfAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share listener is passed again on each resume and may be null, as noted on the
        // field.
        CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout), shareListener);

    }

    /**
     * Acts as a toggle: with the flag true the navbar is shown and the flag set to false, so the
     * next call hides it and sets the flag back to true.
     */
    public void configNavbarVisibility(){
        if(!navbarVisible)
            navbar.setVisibility(View.GONE);
        else
            navbar.setVisibility(View.VISIBLE);

        navbarVisible = !navbarVisible;
    }

    public void configPubliVisibility(boolean visible){
        if(visible)
            publi.setVisibility(View.VISIBLE);
        else
            publi.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the navbar's actual visibility rather than navbarVisible, which has already been
        // inverted by the last toggle; onCreate reads it back and applies it.
        outState.putBoolean("navbar", navbar.getVisibility() == View.VISIBLE);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        super.onRetainCustomNonConfigurationInstance();
        return this;
    }
}
