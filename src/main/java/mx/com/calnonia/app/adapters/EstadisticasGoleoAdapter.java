/*
 * Shows the top scorers table, one cell_estadisticas_goleo_layout row per TablaGoleoItem. The
 * constructor needs the Activity for the inflater, the gray row color and the screen width behind
 * the banner height. setItems provides the list, and getCount and getView read it. Each row gets
 * the player's position, name and team, total goals and the count for each goal type, an
 * alternating background, and a banner only under the final row.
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
import mx.com.calnonia.app.model.TablaGoleoItem;
import mx.com.calnonia.app.utils.RobotoTextView;

public class EstadisticasGoleoAdapter extends BaseAdapter
{

	private Activity activity;
	private ArrayList<TablaGoleoItem> items;
	private LayoutInflater mInflater;
	/**
	 * Layout for the banner under the last row: match-parent width and a height of the screen
	 * width divided by 7.44186047, cut to int, so 1440 pixels of width gives 193.5, which becomes
	 * 193.
	 */
	private LinearLayout.LayoutParams params;
	
	public EstadisticasGoleoAdapter(Activity activity)
	{
		this.activity = activity;
		mInflater = activity.getLayoutInflater();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(BZUtils.getScreenWidht(activity)/7.44186047));
	}
	
	@Override
	public int getCount()
	{
		// Treats a list that was never set as empty, so no row is requested before setItems.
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
		// Lookups run only when the row is newly inflated; the holder rides in the view's tag for
		// reuse when the list recycles the row.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_estadisticas_goleo_layout, null);
			holder.position = (RobotoTextView) convertView.findViewById(R.id.goleo_position);
			holder.jugador = (RobotoTextView)convertView.findViewById(R.id.goleo_jugador);
			holder.equipo = (RobotoTextView)convertView.findViewById(R.id.goleo_equipo);
			holder.goles = (RobotoTextView)convertView.findViewById(R.id.goleo_goles);
			holder.pie = (RobotoTextView)convertView.findViewById(R.id.goleo_pie);
			holder.cabeza = (RobotoTextView)convertView.findViewById(R.id.goleo_cabeza);
			holder.fueraArea = (RobotoTextView)convertView.findViewById(R.id.goleo_fuera_area);
			holder.tiroLibre = (RobotoTextView)convertView.findViewById(R.id.goleo_tiro_libre);
			holder.penalti = (RobotoTextView)convertView.findViewById(R.id.goleo_penalti);
			holder.cell = (LinearLayout) convertView.findViewById(R.id.goleo_cell);
			holder.televisa = (ImageView) convertView.findViewById(R.id.televisa_banner);
			holder.televisa.setLayoutParams(params);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Nine text columns are filled from the item on each call, overwriting whatever a recycled
		// row showed before.
		TablaGoleoItem item = items.get(pos);
		holder.position.setText(item.getPosition());
		holder.jugador.setText(item.getNombre());
		holder.equipo.setText(item.getEquipo());
		holder.goles.setText(item.getGoles());
		holder.pie.setText(item.getPie());
		holder.cabeza.setText(item.getCabeza());
		holder.fueraArea.setText(item.getFueraArea());
		holder.tiroLibre.setText(item.getTiroLibre());
		holder.penalti.setText(item.getPenalti());
		
		// Striping by parity: pos 2 is white, pos 3 takes the calendario_indicator_gray resource
		// color, read through the Activity's resources.
		if(pos%2 == 0)
			holder.cell.setBackgroundColor(Color.WHITE);
		else
			holder.cell.setBackgroundColor(activity.getResources().getColor(R.color.calendario_indicator_gray));
		
		// Only the final position shows the banner; for 20 scorers, pos 19 shows it and positions
		// 0 to 18 hide it.
		if(pos == items.size() - 1)
			holder.televisa.setVisibility(View.VISIBLE);
		else
			holder.televisa.setVisibility(View.GONE);
		
		return convertView;
	}

	public ArrayList<TablaGoleoItem> getItems()
	{
		return items;
	}

	/**
	 * Replaces the list reference only; call notifyDataSetChanged on this adapter for the rows to
	 * change.
	 */
	public void setItems(ArrayList<TablaGoleoItem> items)
	{
		this.items = items;
	}

	private class ViewHolder
	{
		LinearLayout cell;
		RobotoTextView position;
		RobotoTextView jugador;
		RobotoTextView equipo;
		RobotoTextView goles;
		RobotoTextView pie;
		RobotoTextView cabeza;
		RobotoTextView fueraArea;
		RobotoTextView tiroLibre;
		RobotoTextView penalti;
		ImageView televisa;
	}
}
