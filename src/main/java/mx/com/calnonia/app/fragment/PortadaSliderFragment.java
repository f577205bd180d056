/*
 * Builds one slide of the home-screen news slider from the DataStore slider list, at index
 * mContent. If that list is not loaded, it is rebuilt first by parsing the cached COMUNICADOS text
 * through WSManager. The banner spans the full screen width with a height of width / 2.24. The
 * footer shows the title and subtitle as coloured HTML. Tapping the slide opens
 * DetalleNoticiaActivity for the same item, guarded by a flag that a posted runnable resets two
 * seconds later.
 */
package mx.com.calnonia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import mx.com.calnonia.app.DetalleNoticiaActivity;
import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class PortadaSliderFragment extends Fragment {
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * Index into the DataStore slider list; saved under KEY_CONTENT.
     */
    private int				mContent;

    private Activity activity;

    /**
     * The host activity is supplied by newInstance or by the fallbacks in onCreateView.
     */
    public PortadaSliderFragment() {
        if(activity == null)
            activity = getActivity();
    }

    public static PortadaSliderFragment newInstance(Activity activity, int content) {
        PortadaSliderFragment fragment = new PortadaSliderFragment();

        fragment.activity = activity;
        fragment.mContent = content;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View bannerView = inflater.inflate(R.layout.portada_slider_item, null);

        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT))
            mContent = savedInstanceState.getInt(KEY_CONTENT);
        // A slide rebuilt after the process was killed reads the images back from the saved news.
        if(DataStore.getInstance().getSliderImages() == null)
            WSManager.getInstance().parseComunicados(DataStore.getInstance().loadCache("COMUNICADOS"));

        // Declared final so the click listener below can capture it for the tracking label.
        final Noticia hl = DataStore.getInstance().getSliderImages().get(mContent);

        ImageView bannerImg = (ImageView) bannerView.findViewById(R.id.slider_image);

        if(activity == null)
            activity = getActivity();

        // Last fallback is the activity held by CalnoNiaConfig; an activity is needed because the
        // screen width is measured through it.
        if(activity == null)
            activity = CalnoNiaConfig.getInstance().getPortadaActivity();

        // Width / 2.24 sets the banner's aspect ratio. For example, a 1080-pixel-wide screen gives
        // 482.14, which intValue truncates to 482.
        Double height = BZUtils.getScreenWidht(activity) / 2.24;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BZUtils.getScreenWidht(activity), height.intValue());
        bannerImg.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(hl.getImage(), bannerImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.slider_placeholder));

        RobotoTextView footer = (RobotoTextView) bannerView.findViewById(R.id.slider_footer);

        footer.setEllipsize(TextUtils.TruncateAt.END);
        footer.setMarqueeRepeatLimit(3);

        // The title appears in bold yellow followed by a colon, and the subtitle in white; both
        // values are inserted into the markup as they are.
        String htmlColors = "<font color=\"yellow\"><b>" + hl.getTitulo() + ":</b></font><font color=\"white\"> " + hl.getSubTitle() + "</font>";

        footer.setText(Html.fromHtml(htmlColors));

        LinearLayout cell = (LinearLayout) bannerView.findViewById(R.id.portada_slider_cell);

        cell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Debounce: the first tap clears click, so further taps within two seconds do not
                // open duplicate detail screens.
                if(click)
                {
                    click = false;
                    CalnoNiaConfig.getInstance().trackEvent(activity, "home", "destacado",  CalnoNiaConfig.getInstance().getPlainString(hl.getTitulo()));

                    // The item is read from the list by index again instead of using the captured
                    // hl, so it reflects the list at tap time.
                    Noticia n = DataStore.getInstance().getSliderImages().get(mContent);
                    Intent intent = new Intent(activity, DetalleNoticiaActivity.class);
                    intent.putExtra("noticia", n);
                    startActivity(intent);

                    v.postDelayed(clickRunnable, 2000);
                }
            }
        });

        return bannerView;
    }

    /**
     * True while a tap may open the detail screen; set back to true by clickRunnable.
     */
    private boolean click = true;

    private Runnable clickRunnable = new Runnable() {
		
		@Override
		public void run() {
			click = true;			
		}
	};

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
    }
}
