/*
 * Binds a list of Noticia items to recycled rows that all use one layout, keeping each row's child
 * views in a ViewHolder stored in the row's tag. The constructor computes fixed image and cell
 * sizes from the screen width once. getView fills the title, the reformatted date, a video or
 * photo icon and an asynchronously loaded thumbnail, and adds an ad banner after every sixth row
 * and on the last row. Data comes from setNoticias and clicks from setListener; getCount reports 0
 * until a list is set.
 */
package mx.com.calnonia.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.utils.RobotoTextView;

public class NoticiasAdapter extends BaseAdapter {

	private final static int NOTICIA 	= 0;
	private final static int BANNER 	= 1;

	private ArrayList<Noticia> noticias;
	private Activity activity;
	private LayoutInflater mInflater;
	private RelativeLayout.LayoutParams imgParams;
	private RelativeLayout.LayoutParams cellParams;
	private View.OnClickListener listener;

	public NoticiasAdapter(Activity act) {
		activity	= act;
		mInflater	= act.getLayoutInflater();

		// The image is half the screen minus 10 px, with height width/1.77777778; on a 1080 px
		// screen that is 530 × 298.
		int width = (BZUtils.getScreenWidht(activity)/2) - 10;
		imgParams = new RelativeLayout.LayoutParams(width, (int)(width/1.77777778));

		// The cell is 45 px wider than the image before the same division, so its height is
		// 575/1.77777778 → 323 px on a 1080 px screen.
		int spaceWidth = width + 45;
		cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(spaceWidth/1.77777778));
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return noticias != null ? noticias.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// With 10 items, position 5 is reported as BANNER and every other position as NOTICIA.
		return position == (noticias.size()/2) || position == noticias.size() ? BANNER : NOTICIA;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView noticiaImg;
		ImageView noticiaIcon;
		RobotoTextView noticiaTitle;
		RobotoTextView noticiaDate;
		RobotoTextView noticiaDesc;
		LinearLayout banner;
		LinearLayout cell;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.cell_noticia_left_img, null);
			holder.noticiaImg 	 = (ImageView) convertView.findViewById(R.id.noticia_img);
			holder.noticiaIcon   = (ImageView)convertView.findViewById(R.id.noticia_icon);
			holder.noticiaTitle  = (RobotoTextView) convertView.findViewById(R.id.noticia_title);
			holder.noticiaDate 	 = (RobotoTextView) convertView.findViewById(R.id.noticia_date);
			holder.noticiaDesc 	 = (RobotoTextView) convertView.findViewById(R.id.noticia_subtitle);
			holder.banner		 = (LinearLayout) convertView.findViewById(R.id.banner_layout);
			holder.cell			 = (LinearLayout) convertView.findViewById(R.id.noticia_cell);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The same LayoutParams instance is shared by the image view of every row.
		holder.noticiaImg.setLayoutParams(imgParams);

		Noticia noticia = noticias.get(position);
		holder.noticiaTitle.setText(noticia.getTitulo());
		// Converts the stored date to day-month-year and then to Spanish month names. If parsing
		// fails, the exception is only logged and the date view is cleared.
		try {
			Date date = BZUtils.stringToDate(noticia.getFecha(), "yyyy-MM-dd HH:mm:ss");
			holder.noticiaDate.setText(
					CalnoNiaConfig.getInstance().spanishMonhts(BZUtils.dateToString(date, "dd-MM-yyyy")));
		} catch (ParseException e) {
			LogBZ.getInstance().printStackTrace(e);
			holder.noticiaDate.setText("");
		}
		holder.noticiaDesc.setText(noticia.getSubTitle());
		// The subtitle text is filled in but the view is always hidden.
		holder.noticiaDesc.setVisibility(View.GONE);

		// The icon is made visible first because a recycled row may still carry GONE from a
		// previous item that had neither video nor gallery.
		holder.noticiaIcon.setVisibility(View.VISIBLE);
		// A video wins over a gallery; an item with neither gets no icon.
		if(noticia.getVideo() != null){
			holder.noticiaIcon.setImageResource(R.drawable.icon_video);
		} else if(noticia.getImagenesGaleria() != null && noticia.getImagenesGaleria().size() > 0){
			holder.noticiaIcon.setImageResource(R.drawable.icon_photo);
		} else {
			holder.noticiaIcon.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(noticia.getThumbnail(),
				holder.noticiaImg,
				CalnoNiaConfig.getInstance().getImageOptions(R.drawable.noticia_placeholder));

		// With 8 items, banners appear at positions 5 (sixth row) and 7 (the last row).
		if (((position + 1) % 6 == 0 && (position+1) > 1) || (position+1) == noticias.size()) {
			// Adding banner
			holder.banner.removeAllViews();
			holder.banner.addView(
					CalnoNiaConfig.getInstance().getBanner(activity, "YOUR_AD_UNIT_ID", null));
			holder.banner.setVisibility(View.VISIBLE);
		} else {
			// Hiding banner
			holder.banner.setVisibility(View.GONE);
		}

        holder.cell.setLayoutParams(cellParams);
		// The clicked view carries its Noticia, so one shared listener can tell which item was
		// tapped.
		holder.cell.setTag(noticia);
		// The listener is read at bind time, so a listener set later only reaches rows bound
		// afterwards.
		holder.cell.setOnClickListener(getListener());

		return convertView;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public ArrayList<Noticia> getNoticias() {
		return noticias;
	}

	public void setNoticias(ArrayList<Noticia> noticias) {
		// Only the reference is stored; rows already on screen keep their content until the list
		// is redrawn.
		this.noticias = noticias;
	}

}
