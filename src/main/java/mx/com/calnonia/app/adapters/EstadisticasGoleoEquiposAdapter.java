/*
 * Lists goals per team, one cell_estadisticas_goleo_equipos_layout row per TablaGoleoEquiposItem.
 * The inflater and the banner size come from the Activity when the adapter is constructed.
 * setItems hands over the list, and getView fills position, team, goals, matches played and goals
 * per match, striping the rows and showing the banner only under the last one.
 */
package mx.com.calnonia.app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.model.TablaGoleoEquiposItem;
import mx.com.calnonia.app.utils.RobotoTextView;

public class EstadisticasGoleoEquiposAdapter extends BaseAdapter 
{
	
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<TablaGoleoEquiposItem> items;
	/**
	 * The banner height is the screen width over 7.44186047, truncated, at full width; a
	 * 1080-pixel width gives 145.
	 */
	private LinearLayout.LayoutParams params;
	

	public EstadisticasGoleoEquiposAdapter(Activity activity)
	{
		this.activity = activity;
		mInflater = activity.getLayoutInflater();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(BZUtils.getScreenWidht(activity)/7.44186047));
	}

	@Override
	public int getCount() 
	{
		// A null list reports zero rows instead of throwing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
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
		// The view lookups happen once per inflated row and are reused from the tag on recycled
		// rows.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_estadisticas_goleo_equipos_layout, null);
			holder.position = (RobotoTextView) convertView.findViewById(R.id.goleo_equipos_goles_position);
			holder.equipo = (RobotoTextView)convertView.findViewById(R.id.goleo_equipos_equipo);
			holder.goles = (RobotoTextView)convertView.findViewById(R.id.goleo_equipos_goles);
			holder.partidos = (RobotoTextView)convertView.findViewById(R.id.goleo_equipos_partidos);
			holder.golesPartido = (RobotoTextView)convertView.findViewById(R.id.goleo_equipos_goles_partido);
			holder.cell = (LinearLayout) convertView.findViewById(R.id.goleo_equipos_cell);
			holder.televisa = (ImageView) convertView.findViewById(R.id.televisa_banner);
			holder.televisa.setLayoutParams(params);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// The goals-per-match value is shown as the item supplies it; nothing is computed from
		// goles and partidos here.
		TablaGoleoEquiposItem item = items.get(pos);
		holder.position.setText(item.getPosition());
		holder.equipo.setText(item.getEquipo());
		holder.goles.setText(item.getGoles());
		holder.partidos.setText(item.getPartidos());
		holder.golesPartido.setText(item.getGolesPartido());
		
		// Even positions get white and odd ones gray, set on every call since a recycled row keeps
		// its previous color.
		if(pos%2 == 0)
			holder.cell.setBackgroundColor(Color.WHITE);
		else
			holder.cell.setBackgroundColor(activity.getResources().getColor(R.color.calendario_indicator_gray));
		// The banner shows at pos == size - 1 only; a single-team list shows it on pos 0.
		if(pos == items.size() - 1)
			holder.televisa.setVisibility(View.VISIBLE);
		else
			holder.televisa.setVisibility(View.GONE);

		return convertView;
	}

	public ArrayList<TablaGoleoEquiposItem> getItems()
	{
		return items;
	}

	/**
	 * Stores the list by reference; notifyDataSetChanged on this adapter makes the rows reflect
	 * it.
	 */
	public void setItems(ArrayList<TablaGoleoEquiposItem> items)
	{
		this.items = items;
	}

	private class ViewHolder
	{
		LinearLayout cell;
		RobotoTextView position;
		RobotoTextView equipo;
		RobotoTextView goles;
		RobotoTextView partidos;
		RobotoTextView golesPartido;
		ImageView televisa;
	}
}
