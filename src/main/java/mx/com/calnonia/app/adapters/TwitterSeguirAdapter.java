/*
 * Lists players in recycled rows with a follow or unfollow button each. The player's name is split
 * at spaces and shown in upper case, with the first word in bold black and the second word in
 * another color. A word after the second is not shown. The button text follows isFollowing(). The
 * button's tag holds the row position, so one listener set through setSeguirListener can handle
 * every row.
 */
package mx.com.calnonia.app.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.TwitterPlayer;
import mx.com.calnonia.app.utils.RobotoTextView;

public class TwitterSeguirAdapter extends BaseAdapter {

	private ArrayList<TwitterPlayer> players;
	private Activity activity;
	private LayoutInflater mInfalter;
	private View.OnClickListener seguirListener;

	public TwitterSeguirAdapter(Activity act) {
		activity	= act;
		mInfalter	= act.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return players != null ? players.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		ImageView playerImg;
		RobotoTextView nombre;
		RobotoTextView posicion;
		RobotoTextView seguir;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = mInfalter.inflate(R.layout.cell_twitter_player, null);
			holder.playerImg = (ImageView)convertView.findViewById(R.id.twitter_player_img);
			holder.nombre = (RobotoTextView)convertView.findViewById(R.id.twitter_player_name);
			holder.posicion = (RobotoTextView)convertView.findViewById(R.id.twitter_player_position);
			holder.seguir = (RobotoTextView)convertView.findViewById(R.id.twitter_player_follow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		TwitterPlayer player = players.get(position);
		// For "Ana Ruiz Gil" the first word is ANA, the second RUIZ, and GIL is not shown. A
		// single word leaves the surname empty.
		String[] partes = player.getNombre().split(" ");
		String nombre = partes[0];
		String apellido = partes.length > 1 ? partes[1] : "";
		
		// Html.fromHtml turns the font and b tags into styled text: the first name in bold black
		// and the surname in the color #2CA5DC.
		String htmlColors = "<font color=\"black\"><b>"+nombre.toUpperCase()+"</b></font><font color=\"#2CA5DC\"> "+ apellido.toUpperCase() + "</font>";
		holder.nombre.setText(Html.fromHtml(htmlColors));
		// getPosicion() must return non-null here, because toUpperCase is called on it.
		holder.posicion.setText(player.getPosicion().toUpperCase());

		// The label reads as an unfollow action when the player is already followed, and as a
		// follow action otherwise.
		if(player.isFollowing())
			holder.seguir.setText(activity.getResources().getString(R.string.dejar_de_seguir));
		else
			holder.seguir.setText(activity.getResources().getString(R.string.seguir));

		// The position is boxed into the tag so the shared listener can find out which player's
		// button was tapped.
		holder.seguir.setTag(Integer.valueOf(position));
		// The listener is read at bind time, so it must be set before rows are drawn.
		holder.seguir.setOnClickListener(getSeguirListener());

		ImageLoader.getInstance().displayImage(player.getImgTwitter(),
				holder.playerImg,
				CalnoNiaConfig.getInstance().getImageOptions(R.drawable.noticia_placeholder));

		return convertView;
	}

	public View.OnClickListener getSeguirListener() {
		return seguirListener;
	}

	public void setSeguirListener(View.OnClickListener seguirListener) {
		this.seguirListener = seguirListener;
	}

	public ArrayList<TwitterPlayer> getPlayers() {
		return players;
	}

	public void setPlayers(ArrayList<TwitterPlayer> players) {
		// Only the reference is stored; rows already on screen keep their content until the list
		// is redrawn.
		this.players = players;
	}
	
}
