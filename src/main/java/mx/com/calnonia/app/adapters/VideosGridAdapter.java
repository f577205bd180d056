/*
 * Shows a list of Noticia videos as rows of two, so that row p binds list item 2p on the left and
 * 2p+1 on the right. Image and cell sizes are worked out once in the constructor from the screen
 * width and shared by every row. The caller supplies the list through setVideos and the click
 * handler through setCellListener, and getView reads both each time it binds a row. Rows are
 * recycled through a ViewHolder stored in the view tag. Each row also turns its ad banner and
 * bottom televisa image on or off by its position.
 */
package mx.com.calnonia.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.utils.RobotoTextView;

public class VideosGridAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater mInflater;
    private ArrayList<Noticia> videos;
    /**
     * One instance is used for every thumbnail and play overlay in every row: half the screen
     * width, and that width divided by 1.77777778 and truncated for the height (for example, a
     * 1080 screen gives 540 x 303).
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Set on both cells of each row: full parent width, with a height of the thumbnail height plus
     * 100 pixels (for example, 303 + 100 = 403).
     */
    private RelativeLayout.LayoutParams cellParams;
    /**
     * Full width, with a height of the screen width divided by 7.44186047 and truncated (for
     * example, a 1080 screen gives 145).
     */
    private LinearLayout.LayoutParams televisaParams;
    /**
     * Half the screen width in pixels, read once in the constructor, so a later change in screen
     * width is not picked up by this adapter.
     */
    int width;
    private OnClickListener cellListener;

    public VideosGridAdapter(Activity act)
    {
        super();
        this.activity = act;
        mInflater = this.activity.getLayoutInflater();

        width = BZUtils.getScreenWidht(this.activity)/2;

        params = new RelativeLayout.LayoutParams(width, (int) (width/1.77777778));
        cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width/1.77777778)+100);
        televisaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (BZUtils.getScreenWidht(activity)/7.44186047));

    }

    @Override
    public int getCount() {
        if(videos!=null )
        {
            if(videos.size()%2==0)
                return videos.size()/2;
            else
                return (videos.size()/2)+1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Position is a row index, so this returns only the left video of that row (list index
        // position*2), not the pair.
        return videos != null?videos.get(position*2):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is only built when a view is inflated; recycled views get it back from the tag.
        // That is why every visibility below is set in both branches, since a recycled row keeps
        // whatever state its last binding left.
        if(convertView == null)
        {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.cell_videos_list, null);

            //LEFT ELEMENTS
            holder.time = (RobotoTextView)convertView.findViewById(R.id.video_time);
            holder.title = (RobotoTextView)convertView.findViewById(R.id.video_title);
            holder.img = (ImageView)convertView.findViewById(R.id.video_img);
            holder.img.setLayoutParams(params);

            holder.play = (ImageView)convertView.findViewById(R.id.video_play);
            holder.play.setLayoutParams(params);

            holder.cell = (LinearLayout)convertView.findViewById(R.id.video_grid_cell);

            //RIGHT ELEMENTS
            holder.timeRight = (RobotoTextView)convertView.findViewById(R.id.video_time_right);
            holder.titleRight = (RobotoTextView)convertView.findViewById(R.id.video_title_right);
            holder.imgRight = (ImageView)convertView.findViewById(R.id.video_img_right);
            holder.imgRight.setLayoutParams(params);

            holder.playRight = (ImageView)convertView.findViewById(R.id.video_play_right);
            holder.playRight.setLayoutParams(params);

            holder.cellRight = (LinearLayout)convertView.findViewById(R.id.video_grid_cell_right);
            holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.right_layout);

            //OTHER
            holder.banner = (LinearLayout)convertView.findViewById(R.id.banner_layout);
            holder.televisa = (ImageView)convertView.findViewById(R.id.televisa_banner);
            holder.televisa.setLayoutParams(televisaParams);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // For row p the left video is index 2p. This index exists whenever getCount was worked out
        // from the same list.
        Noticia noticia = this.videos.get(position*2);


        //LEFT
        //info
        holder.title.setText(noticia.getTitulo());

        try
        {
            // Treats the duration as three colon-separated fields and keeps the last two, so
            // "00:03:25" shows as "03:25". Any value that throws here, such as one with fewer than
            // three fields, is shown raw by the catch instead.
            holder.time.setText(noticia.getVideoDuration().split(":")[1]+":"+noticia.getVideoDuration().split(":")[2]);
        }
        catch (Exception ex)
        {
            holder.time.setText(noticia.getVideoDuration());
        }

        ImageLoader.getInstance().displayImage(noticia.getThumbnail(),holder.img, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.noticia_placeholder));
        holder.cell.setLayoutParams(cellParams);
        // The cell's tag holds its Noticia, so the shared click listener can tell which video was
        // tapped through getTag. The listener is read on every bind, so a setCellListener call
        // affects rows bound after it.
        holder.cell.setTag(noticia);
        holder.cell.setOnClickListener(getCellListener());

        //RIGHT
        try
        {
            // When the list has an odd number of videos, the last row has no index 2p+1, so get
            // throws and the catch below hides the right half.
            Noticia noticiaRight = this.videos.get((position*2)+1);

            //info
            holder.titleRight.setText(noticiaRight.getTitulo());

            try
            {
                holder.timeRight.setText(noticiaRight.getVideoDuration().split(":")[1]+":"+noticiaRight.getVideoDuration().split(":")[2]);
            }
            catch (Exception ex)
            {
                holder.timeRight.setText(noticiaRight.getVideoDuration());
            }



            ImageLoader.getInstance().displayImage(noticiaRight.getThumbnail(),holder.imgRight, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.noticia_placeholder));
            holder.cellRight.setLayoutParams(cellParams);
            holder.cellRight.setTag(noticiaRight);
            holder.cellRight.setOnClickListener(getCellListener());
            holder.cellRight.setVisibility(View.VISIBLE);
            holder.timeRight.setVisibility(View.VISIBLE);
            holder.titleRight.setVisibility(View.VISIBLE);
            holder.imgRight.setVisibility(View.VISIBLE);
            holder.playRight.setVisibility(View.VISIBLE);

            holder.rightLayout.setVisibility(View.VISIBLE);

        }
        catch (Exception ex)
        {
            LogBZ.getInstance().printStackTrace(ex);
            // INVISIBLE rather than GONE keeps the right half's space, so a lone left video stays
            // half-width. Any exception while binding the right video ends here too, not only a
            // missing index.
            holder.cellRight.setVisibility(View.INVISIBLE);
            holder.timeRight.setVisibility(View.INVISIBLE);
            holder.titleRight.setVisibility(View.INVISIBLE);
            holder.imgRight.setVisibility(View.INVISIBLE);
            holder.playRight.setVisibility(View.INVISIBLE);
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }

        // Because && binds tighter than ||, the banner appears on rows 2, 5, 8 and so on, and
        // always on the last row. For example, 7 rows show it on rows 2, 5 and 6.
        if((position+1) %3==0 && position>0 || position == (getCount()-1))
        {
            // A recycled row may already hold a banner, so the layout is cleared first to keep
            // only one. A new banner view is built on each such bind.
            holder.banner.removeAllViews();
            holder.banner.addView(CalnoNiaConfig.getInstance().getBanner(activity, "/5644/es.partners.app.android.club-america/noticias",null));
            holder.banner.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.banner.setVisibility(View.GONE);
        }

        // The televisa image shows only on the final row, beneath the last pair of videos.
        if(position == (getCount()-1))
        {
            holder.televisa.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.televisa.setVisibility(View.GONE);
        }

        return convertView;
    }

    public ArrayList<Noticia> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Noticia> videos) {
        this.videos = videos;
    }

    public OnClickListener getCellListener() {
        return cellListener;
    }

    public void setCellListener(OnClickListener cellListener) {
        this.cellListener = cellListener;
    }

    /**
     * Caches both halves' views plus the banner container and televisa image, so that findViewById
     * runs once per inflated row.
     */
    private class ViewHolder {
        ImageView img,imgRight;
        RobotoTextView title,titleRight,time,timeRight;
        LinearLayout cell,cellRight,banner,rightLayout;
        ImageView play,playRight,televisa;
        
    }
}
