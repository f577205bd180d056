/*
 * Feeds the general standings table into a list, one cell_estadisticas_general_layout row per
 * TablaGeneralItem. The constructor captures the inflater and precomputes the banner size from the
 * screen width. setItems supplies the list, which getCount and getView then read. Each row copies
 * ten columns of text from its item, alternates its background by position, and shows the banner
 * only beneath the final row.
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
import mx.com.calnonia.app.model.TablaGeneralItem;
import mx.com.calnonia.app.utils.RobotoTextView;

public class EstadisticasGeneralAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<TablaGeneralItem> items;
	/**
	 * Banner size for the last row: full width, with height the screen width divided by 7.44186047
	 * and truncated; a 720-pixel width gives 96.75, so 96 pixels.
	 */
	private LinearLayout.LayoutParams params;
	
	public EstadisticasGeneralAdapter(Activity act)
	{
		activity=act;
		mInflater = activity.getLayoutInflater();
		int height = (int)(BZUtils.getScreenWidht(act)/7.44186047);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so the list can be shown before setItems is called.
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
		// A new row is inflated and its views looked up once, then kept in the row's tag; recycled
		// rows take the cached holder instead.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_estadisticas_general_layout, null);
			holder.posicion = (RobotoTextView) convertView.findViewById(R.id.item_general_posicion);
			holder.equipo = (RobotoTextView) convertView.findViewById(R.id.item_general_equipo);
			holder.jugados = (RobotoTextView) convertView.findViewById(R.id.item_general_jugados);
			holder.ganados = (RobotoTextView) convertView.findViewById(R.id.item_general_ganados);
			holder.empatados = (RobotoTextView) convertView.findViewById(R.id.item_general_empatados);
			holder.perdidos = (RobotoTextView) convertView.findViewById(R.id.item_general_perdidos);
			holder.favor = (RobotoTextView) convertView.findViewById(R.id.item_general_favor);
			holder.contra = (RobotoTextView) convertView.findViewById(R.id.item_general_contra);
			holder.diferencia = (RobotoTextView) convertView.findViewById(R.id.item_general_diferencia);
			holder.puntos = (RobotoTextView) convertView.findViewById(R.id.item_general_puntos);
			holder.cell = (LinearLayout) convertView.findViewById(R.id.item_general_cell);
			holder.televisa = (ImageView) convertView.findViewById(R.id.televisa_banner);
			holder.televisa.setLayoutParams(params);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Each getter of the item feeds one column straight into setText, with no formatting or
		// null checks here.
		TablaGeneralItem item = items.get(pos);
		holder.posicion.setText(item.getPosition());
		holder.equipo.setText(item.getName());
		holder.jugados.setText(item.getJugados());
		holder.ganados.setText(item.getGanados());
		holder.empatados.setText(item.getEmpatados());
		holder.perdidos.setText(item.getPerdidos());
		holder.favor.setText(item.getFavor());
		holder.contra.setText(item.getContra());
		holder.diferencia.setText(item.getDiferencia());
		holder.puntos.setText(item.getPuntos());
		
		// Rows alternate colors: even positions are white and odd ones use
		// calendario_indicator_gray, so pos 0 is white and pos 1 gray. Both branches set a color
		// because a recycled row keeps its old background.
		if(pos%2 == 0)
			holder.cell.setBackgroundColor(Color.WHITE);
		else
			holder.cell.setBackgroundColor(activity.getResources().getColor(R.color.calendario_indicator_gray));
		// Compares with items.size(), which equals getCount here because items must be non-null to
		// reach this line; only the final row shows the banner.
		if(pos == items.size() - 1)
			holder.televisa.setVisibility(View.VISIBLE);
		else
			holder.televisa.setVisibility(View.GONE);
		
		return convertView;
	}

	/**
	 * Keeps the caller's list by reference; rows refresh after notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void setItems(ArrayList<TablaGeneralItem> items)
	{
		this.items = items;
	}

	public ArrayList<TablaGeneralItem> getItems()
	{
		return items;
	}
	
	private class ViewHolder
	{
		LinearLayout cell;
		RobotoTextView posicion;
		RobotoTextView equipo;
		RobotoTextView jugados;
		RobotoTextView ganados;
		RobotoTextView empatados;
		RobotoTextView perdidos;
		RobotoTextView favor;
		RobotoTextView contra;
		RobotoTextView diferencia;
		RobotoTextView puntos;
		ImageView televisa;
	}
}
