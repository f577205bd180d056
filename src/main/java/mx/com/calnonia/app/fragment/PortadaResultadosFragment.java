/*
 * Builds one page of a home-screen match-results carousel. The factory stores the host activity,
 * the page index and a Partido, and onCreateView fills the inflated layout from that match. The
 * arrow buttons move the activity's resultados to the neighbouring index. Their visibility comes
 * from comparing the index with the size of DataStore's match list, so the first page hides the
 * left arrow and the last page hides the right one. Only the index is written to the saved state;
 * the match and the activity are held in plain fields.
 */
package mx.com.calnonia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import mx.com.calnonia.app.PortadaActivity;
import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.RobotoTextView;

public class PortadaResultadosFragment extends Fragment {
    /**
     * Bundle key under which mContent, the page index, is saved and restored.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * Zero-based position of this page among the matches; the arrows navigate to mContent - 1 and
     * mContent + 1.
     */
    private int				mContent;

    private Partido partido;

    private Activity activity;

    /**
     * Fields are set directly rather than through arguments, and only mContent goes into the saved
     * state. A fragment rebuilt without this factory therefore has a null partido and shows no
     * match data.
     */
    public static PortadaResultadosFragment newInstance(Activity activity, int content, Partido partido) {
        PortadaResultadosFragment fragment = new PortadaResultadosFragment();

        fragment.activity = activity;
        fragment.mContent = content;
        fragment.partido = partido;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.resultados_fragment_layout, null);

        // A saved index takes precedence over the one passed to newInstance.
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT))
            mContent = savedInstanceState.getInt(KEY_CONTENT);
        // Falls back to the attached activity when the factory was given none; the arrow listeners
        // cast this to PortadaActivity.
        if(activity == null)
            activity = getActivity();

        LinearLayout layout = (LinearLayout) mainView.findViewById(R.id.resultados_layout);
        RobotoTextView competicion = (RobotoTextView) mainView.findViewById(R.id.competicion_text);
        ImageButton left = (ImageButton) mainView.findViewById(R.id.resultados_left_arrow);
        ImageButton right = (ImageButton) mainView.findViewById(R.id.resultados_right_arrow);
        ImageView imgLocal = (ImageView) mainView.findViewById(R.id.resultados_local_img);
        ImageView imgVisitante = (ImageView) mainView.findViewById(R.id.resultados_visitante_img);
        RobotoTextView golesLocal = (RobotoTextView) mainView.findViewById(R.id.resultados_local_goles);
        RobotoTextView golesVisitante = (RobotoTextView) mainView.findViewById(R.id.resultados_visitante_goles);
        RobotoTextView estado = (RobotoTextView) mainView.findViewById(R.id.resultados_estado);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PortadaActivity)activity).resultados.setCurrentItem(mContent - 1, true);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PortadaActivity)activity).resultados.setCurrentItem(mContent + 1, true);
            }
        });

        // On page 0 the left arrow is INVISIBLE rather than GONE, so it keeps its space and the
        // layout does not shift.
        if(mContent == 0)
        {
            left.setVisibility(View.INVISIBLE);
        }
        else
        {
            left.setVisibility(View.VISIBLE);
        }

        try
        {
            // With 5 matches, index 4 hides the right arrow. If reading the list throws, for
            // instance because the list is null, the error is logged and the arrow is left
            // visible.
            if(mContent == DataStore.getInstance().getPartidos().size() - 1)
                right.setVisibility(View.INVISIBLE);
            else
                right.setVisibility(View.VISIBLE);
        }
        catch(Exception ex)
        {
            LogBZ.getInstance().printStackTrace(ex);
            right.setVisibility(View.VISIBLE);
        }

        //Llenado de datos del resultado
        if(partido != null) {
            // With both competition and round present the header reads "competicion - jornada";
            // with one present it shows only that one; with neither it keeps the text set by the
            // layout.
            if(partido.getCompeticion() != null && !partido.getCompeticion().equals("") &&
            partido.getNombreJornada() != null && !partido.getNombreJornada().equals(""))
                competicion.setText(partido.getCompeticion() + " - " + partido.getNombreJornada());
            else if(partido.getCompeticion() != null && !partido.getCompeticion().equals(""))
                competicion.setText(partido.getCompeticion());
            else if(partido.getNombreJornada() != null && !partido.getNombreJornada().equals(""))
                competicion.setText(partido.getNombreJornada());

            golesLocal.setText(partido.getGolesLocal());
            golesVisitante.setText(partido.getGolesVisitante());

            // A null or empty state removes the view entirely (GONE) instead of leaving a blank
            // gap.
            if(partido.getEstado() != null && !partido.getEstado().equals(""))
                estado.setText(partido.getEstado());
            else
                estado.setVisibility(View.GONE);

            // Crests load asynchronously through Universal Image Loader; both getLocal() and
            // getVisitante() are dereferenced, so the match must carry both teams.
            ImageLoader.getInstance().displayImage(partido.getLocal().getEscudo(), imgLocal, CalnoNiaConfig.getInstance().getImageOptions(0));
            ImageLoader.getInstance().displayImage(partido.getVisitante().getEscudo(), imgVisitante, CalnoNiaConfig.getInstance().getImageOptions(0));
        }

        return mainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the index so the arrow state and navigation survive recreation.
        outState.putInt(KEY_CONTENT, mContent);
    }
}
