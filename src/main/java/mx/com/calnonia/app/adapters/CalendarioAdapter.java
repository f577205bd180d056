/*
 * Turns a list of Partido matches into rows for a list view, one calendario_cell_layout row per
 * match. The constructor needs the Activity, which supplies the inflater and the screen width used
 * to size the banner. setPartidos must hand over the list before rows are drawn. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag. It fills the stadium, round, date,
 * goals, team names and crests, loading crests with ImageLoader, and shows the banner only beneath
 * the final match.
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

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.RobotoTextView;

public class CalendarioAdapter extends BaseAdapter
{

	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<Partido> partidos;
	/**
	 * One shared size for every row's banner: full width, and a height of the screen width divided
	 * by 7.44186047, truncated to int. For example, a 1080-pixel width gives 145.125, so the
	 * banner is 145 pixels tall. It is computed once, so rows keep the height measured at
	 * construction.
	 */
	private LinearLayout.LayoutParams televisaParams;

	public CalendarioAdapter(Activity activity)
	{
		this.activity = activity;
		mInflater = activity.getLayoutInflater();
		televisaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(BZUtils.getScreenWidht(activity)/7.44186047));

	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be attached to a list before setPartidos
		// is called.
		return partidos != null ? partidos.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return partidos != null ? partidos.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Only a freshly inflated row runs the findViewById lookups; the holder is stored in the
		// row's tag so a recycled row skips them.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.calendario_cell_layout, null);
			holder.competicion = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_competicion);
			holder.jornada = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_jornada);
			holder.fecha = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_date);
			holder.localName = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_local_name);
			holder.localGol = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_local_goles);
			holder.vistanteName = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_visitante_name);
			holder.vistanteGol = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_visitante_goles);
			holder.estado = (RobotoTextView) convertView.findViewById(R.id.calendario_cell_estado);
			holder.localImg = (ImageView) convertView.findViewById(R.id.calendario_cell_local_img);
			holder.vistanteImg = (ImageView) convertView.findViewById(R.id.calendario_cell_visitante_img);
			holder.televisa = (ImageView) convertView.findViewById(R.id.televisa_banner);
			holder.televisa.setLayoutParams(televisaParams);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// Every view below is set on each call, with empty text or the placeholder in the else
		// branches, because a recycled row still shows the previous match's values.
		final Partido p = partidos.get(pos);

		//Setting competicion
		if(p.getEstadio() != null && p.getEstadio().getNombre() != null)
			holder.competicion.setText(p.getEstadio().getNombre().toUpperCase());
		else
			holder.competicion.setText("");
		//Setting Jornada
		holder.jornada.setText(p.getNombreJornada());
		//Setting Date
		try {
			// Formats getFechaMX with the "dd MMM yy" pattern and upper-cases it; any exception is
			// logged and leaves the date blank instead of failing the row.
			holder.fecha.setText(BZUtils.dateToString(p.getFechaMX(), "dd MMM yy").toUpperCase());
		} catch (Exception e) {
			LogBZ.getInstance().printStackTrace(e);
			holder.fecha.setText("");
		}

		holder.localGol.setText(p.getGolesLocal());
		holder.vistanteGol.setText(p.getGolesVisitante());

		//setting status
		holder.estado.setVisibility(View.GONE);

		// With a local team, the crest URL loads through ImageLoader, which shows the placeholder
		// while loading. Without one, the placeholder is set directly and the name cleared.
		if(p.getLocal() != null)
		{
			ImageLoader.getInstance().displayImage(p.getLocal().getEscudo(), holder.localImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.icon_placeholder) );
			holder.localName.setText(p.getLocal().getNombre());
		}
		else
		{
			holder.localImg.setImageResource(R.drawable.icon_placeholder);
			holder.localName.setText("");
		}

		if(p.getVisitante() != null)
		{
			ImageLoader.getInstance().displayImage(p.getVisitante().getEscudo(), holder.vistanteImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.icon_placeholder));
			holder.vistanteName.setText(p.getVisitante().getNombre());
		}
		else
		{
			holder.vistanteImg.setImageResource(R.drawable.icon_placeholder);
			holder.vistanteName.setText("");
		}

		// The banner appears only under the last row; with 12 matches, only pos 11 shows it, and
		// every other row hides it so a recycled former last row loses it.
		if(pos == getCount() -1)
			holder.televisa.setVisibility(View.VISIBLE);
		else
			holder.televisa.setVisibility(View.GONE);

		return convertView;
	}

	public ArrayList<Partido> getPartidos()
	{
		return partidos;
	}

	/**
	 * Stores the given reference without copying it; the list shows the new data only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setPartidos(ArrayList<Partido> partidos)
	{
		this.partidos = partidos;
	}

	/**
	 * Caches one row's child views so getView avoids repeated lookups; estado is kept here but
	 * getView always hides it.
	 */
	private class ViewHolder
	{
		RobotoTextView competicion;
		RobotoTextView jornada;
		RobotoTextView fecha;
		RobotoTextView localName;
		RobotoTextView localGol;
		RobotoTextView vistanteName;
		RobotoTextView vistanteGol;
		RobotoTextView estado;
		ImageView localImg;
		ImageView vistanteImg;
		ImageView televisa;
	}
}
