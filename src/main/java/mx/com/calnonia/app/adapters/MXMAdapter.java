/*
 * Lists matches in one of two modes, earlier results or upcoming fixtures, chosen through
 * setAntProx. Both modes inflate cell_mxm_anteriores_layout. getView reads the shared partidos
 * list and the antProx mode on each call. Each row shows the competition, the round and date, the
 * team names and the crests loaded through ImageLoader. Goals and the click area appear only in
 * the ANTERIORES mode, and a banner appears under the last match. The constructor has to run with
 * an Activity first, since it supplies the inflater and the screen width behind the banner height.
 */
package mx.com.calnonia.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.RobotoTextView;

public class MXMAdapter extends BaseAdapter {
    /**
     * Value of antProx that shows scores; it is also the field's default, because an unset int
     * field is 0.
     */
    public static final int ANTERIORES = 0;
    /**
     * Any antProx value other than ANTERIORES, this one included, hides the goals and the click
     * area.
     */
    public static final int PROXIMOS = 1;

    private Activity activity;
    private LayoutInflater mInflater;
    private ArrayList<Partido> partidos;
    /**
     * Display mode read by every getView call; changing it affects only rows drawn afterwards.
     */
    private int antProx;
    /**
     * Full width, with height the screen width divided by 7.44186047 and truncated; a 1080-pixel
     * width gives 145 pixels.
     */
    private LinearLayout.LayoutParams televisaParams;


    public MXMAdapter(Activity activity) {
        this.activity = activity;
        mInflater = activity.getLayoutInflater();
        televisaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (BZUtils.getScreenWidht(activity) / 7.44186047));
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getView is not reached before setPartidos.
        return partidos != null ? partidos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row looks up its views once and stores the holder in its tag; recycled rows read
        // it back instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_mxm_anteriores_layout, null);

            holder.competicion = (RobotoTextView) convertView.findViewById(R.id.mxm_competicion);
            holder.jornadaFecha = (RobotoTextView) convertView.findViewById(R.id.mxm_jornada_fecha);
            holder.golesLocal = (RobotoTextView) convertView.findViewById(R.id.mxm_cell_local_goles);
            holder.golesVisitante = (RobotoTextView) convertView.findViewById(R.id.mxm_cell_visitante_goles);
            holder.nombreLocal = (RobotoTextView) convertView.findViewById(R.id.mxm_cell_local_name);
            holder.nombreVisitante = (RobotoTextView) convertView.findViewById(R.id.mxm_cell_visitante_name);
            holder.imgLocal = (ImageView) convertView.findViewById(R.id.mxm_cell_local_img);
            holder.imgVisitante = (ImageView) convertView.findViewById(R.id.mxm_cell_visitante_img);
            holder.bannerTelevisa = (ImageView) convertView.findViewById(R.id.televisa_banner);
            holder.bannerTelevisa.setLayoutParams(televisaParams);
            holder.banner = (LinearLayout) convertView.findViewById(R.id.banner_layout);
            holder.click = (LinearLayout) convertView.findViewById(R.id.mxm_cell_click);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Partido partido = partidos.get(pos);

        holder.competicion.setText(partido.getCompeticion().toUpperCase());
        try {
            // Parses getFecha with "dd-MM-yyyy HH:mm", formats it again as "dd-MM-yyyy", which
            // drops the time of day, and then passes it through spanishShortMonths and upper-cases
            // the result. The round name and that date are joined by a hyphen.
            holder.jornadaFecha.setText(partido.getNombreJornada() + "-" + CalnoNiaConfig.getInstance().spanishShortMonths(BZUtils.dateToString(BZUtils.stringToDate(partido.getFecha(), "dd-MM-yyyy HH:mm"), "dd-MM-yyyy")).toUpperCase());
        } catch (ParseException e) {
            // If parsing fails, the row falls back to the round name alone and logs the exception.
            holder.jornadaFecha.setText(partido.getNombreJornada());
            LogBZ.getInstance().printStackTrace(e);
        }
        // Both branches set visibility, because a recycled row from the other mode would otherwise
        // keep its goals or click area shown or hidden.
        if (antProx == ANTERIORES) {
            holder.golesLocal.setText(partido.getGolesLocal());
            holder.golesVisitante.setText(partido.getGolesVisitante());
            holder.golesVisitante.setVisibility(View.VISIBLE);
            holder.golesLocal.setVisibility(View.VISIBLE);
            holder.click.setVisibility(View.VISIBLE);
        } else {
            holder.golesVisitante.setVisibility(View.GONE);
            holder.golesLocal.setVisibility(View.GONE);
            holder.click.setVisibility(View.GONE);
        }
        // With a local team, its crest loads through ImageLoader with placeholder options;
        // otherwise the placeholder and an empty name replace what a recycled row held.
        if (partido.getLocal() != null) {
            ImageLoader.getInstance().displayImage(partido.getLocal().getEscudo(),
                    holder.imgLocal, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.icon_placeholder));
            holder.nombreLocal.setText(partido.getLocal().getNombre());
        } else {
            holder.imgLocal.setImageResource(R.drawable.icon_placeholder);
            holder.nombreLocal.setText("");
        }

        if (partido.getVisitante() != null) {
            ImageLoader.getInstance().displayImage(partido.getVisitante().getEscudo(),
                    holder.imgVisitante, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.icon_placeholder));
            holder.nombreVisitante.setText(partido.getVisitante().getNombre());
        } else {
            holder.imgVisitante.setImageResource(R.drawable.icon_placeholder);
            holder.nombreVisitante.setText("");
        }
        // Same test as pos == size - 1: with 8 matches, only pos 7 shows the banner, and every
        // other row hides it.
        if (pos + 1 == partidos.size())
            holder.bannerTelevisa.setVisibility(View.VISIBLE);
        else
            holder.bannerTelevisa.setVisibility(View.GONE);
        return convertView;
    }

    public int getAntProx() {
        return antProx;
    }

    /**
     * Sets the mode for later getView calls; visible rows change only after notifyDataSetChanged
     * is called on this adapter.
     */
    public void setAntProx(int antProx) {
        this.antProx = antProx;
    }

    public ArrayList<Partido> getPartidos() {
        return partidos;
    }

    /**
     * Keeps the caller's list by reference, not a copy, so later changes to that list show up the
     * next time rows are drawn.
     */
    public void setPartidos(ArrayList<Partido> partidos) {
        this.partidos = partidos;
    }

    /**
     * Holds one row's child views so getView avoids repeated lookups. The banner layout is looked
     * up and kept here, but getView never reads it.
     */
    private class ViewHolder {
        RobotoTextView competicion;
        RobotoTextView jornadaFecha;
        RobotoTextView golesLocal;
        RobotoTextView golesVisitante;
        RobotoTextView nombreLocal;
        RobotoTextView nombreVisitante;
        ImageView imgLocal;
        ImageView imgVisitante;
        ImageView bannerTelevisa;
        LinearLayout banner;
        LinearLayout click;
    }
}
