/*
 * Binds a YoutubeChannel's video list, giving position 0 a large header layout and every other
 * position a smaller cell layout. The header shows the first video full-width with its formatted
 * date and view count, along with the channel's name and image, subscribe and share buttons, a
 * toggle that collapses the channel section, and an ad banner. Other rows show a half-width
 * thumbnail with the view count and a relative age such as a number of days or months. The caller
 * supplies the channel through setChannel and the click handlers through the listener setters, and
 * getView reads both at bind time. Play and cell clicks carry the video's position as their tag,
 * and the subscribe click carries the channel id.
 */
package mx.com.calnonia.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.bzutils.model.BZPeriod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.Date;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.YoutubeChannel;
import mx.com.calnonia.app.model.YoutubeVideo;
import mx.com.calnonia.app.utils.RobotoTextView;

public class YoutubeAdapter extends BaseAdapter{

    private Activity activity;
    private LayoutInflater mInflater;
    private RelativeLayout.LayoutParams firstParams;
    private RelativeLayout.LayoutParams otherParams;
    private RelativeLayout.LayoutParams cellParams;
    private YoutubeChannel channel;
    private int width;

    /**
     * Half the screen width, used only to size non-header rows (see the cellParams calculation in
     * getView).
     */
    private int cellWidth;
    private OnClickListener videoListener;
    private OnClickListener shareListener;
    private OnClickListener suscribeListener;
    private OnClickListener downListener;

    private boolean channelHidden = false;

    public YoutubeAdapter(Activity act)
    {
        super();
        this.activity = act;
        mInflater = this.activity.getLayoutInflater();

        width = BZUtils.getScreenWidht(this.activity);

        // Full screen width, with a height of that width divided by 1.77777778 and truncated (for
        // example, 1080 gives 1080 x 607).
        firstParams = new RelativeLayout.LayoutParams(width, (int) (width/1.77777778));

        // Non-header thumbnails are half the screen less 20 pixels, with the height derived the
        // same way (for example, 1080 gives 520 x 292).
        int size = (width/2)-20;
        cellWidth = width/2;
        otherParams = new RelativeLayout.LayoutParams(size, (int) (size/1.77777778));
    }

    @Override
    public int getCount() {
        // Depends only on the channel's video list; with no channel or no list, the adapter shows
        // nothing.
        return (channel!=null && channel.getVideos()!= null)?channel.getVideos().size():0;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; listeners find their video through the position stored in the
        // clicked view's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // The convertView is never reused and a fresh view is inflated every time. Position 0 and
        // the other rows use different layouts, and with BaseAdapter's default single view type a
        // recycled view could come from the wrong one.
        if(position == 0)
        {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.youtube_first_cell, null);
            holder.videoImg = (ImageView)view.findViewById(R.id.video_thumbnail);
            holder.videoImg.setLayoutParams(firstParams);
            holder.firstPlay = (ImageButton)view.findViewById(R.id.video_play_button);
            holder.firstPlay.setLayoutParams(firstParams);
            holder.title = (RobotoTextView)view.findViewById(R.id.video_title);
            holder.date = (RobotoTextView)view.findViewById(R.id.video_date);
            holder.viewCount = (RobotoTextView)view.findViewById(R.id.video_viewcount);
            holder.channelImg = (ImageView)view.findViewById(R.id.video_channel_img);
            holder.channelTitle = (RobotoTextView)view.findViewById(R.id.video_channel_title);
            holder.suscribeLayout = (LinearLayout)view.findViewById(R.id.video_suscribe_layout);
            holder.share = (ImageButton)view.findViewById(R.id.youtube_share_button);
            holder.down = (ImageButton)view.findViewById(R.id.youtube_down);
            holder.channelLayout = (LinearLayout)view.findViewById(R.id.channel_layout);
            holder.publi = (LinearLayout)view.findViewById(R.id.banner_layout);

            view.setTag(holder);
        }
        else
        {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.cell_youtube_layout, null);
            holder.videoImg = (ImageView)view.findViewById(R.id.video_thumbnail);
            holder.videoImg.setLayoutParams(otherParams);
            holder.videoPlay = (ImageView)view.findViewById(R.id.video_play_button);
            holder.title = (RobotoTextView)view.findViewById(R.id.video_title);
            holder.date = (RobotoTextView)view.findViewById(R.id.video_viewcount_date);
            holder.cell = (LinearLayout)view.findViewById(R.id.youtube_cell_container);
            holder.allCell = (RelativeLayout)view.findViewById(R.id.youtube_cell);
            view.setTag(holder);
        }

        // The channel is dereferenced without a check, which holds because getCount returns 0 when
        // the channel or its list is null.
        YoutubeVideo video = channel.getVideos().get(position);

        if(position == 0)
        {
            try
            {
                // Parses the stored "yyyy-MM-dd HH:mm:ss" date, rewrites it as "dd-MM-yyyy",
                // passes it through spanishMonhts and uppercases the result. If parsing fails, the
                // date view keeps its text from the layout.
                holder.date.setText(CalnoNiaConfig.getInstance().spanishMonhts(BZUtils.dateToString(BZUtils.stringToDate(video.getDate(), "yyyy-MM-dd HH:mm:ss" ),"dd-MM-yyyy")).toUpperCase());
            }
            catch (ParseException e)
            {
                LogBZ.getInstance().printStackTrace(e);
            }
            holder.viewCount.setText(video.getViewCount() + " " +activity.getResources().getString(R.string.reproducciones).toUpperCase());

            holder.title.setText(video.getTitle());

            holder.channelTitle.setText(channel.getTitle());
            ImageLoader.getInstance().displayImage(video.getThumbnail(),holder.videoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.youtube_placeholder));
            ImageLoader.getInstance().displayImage(channel.getThumbnail(),holder.channelImg, CalnoNiaConfig.getInstance().getImageOptions(0));

            // The tag is the Integer position (here 0), which the video listener can use as an
            // index into channel.getVideos().
            holder.firstPlay.setTag(position);
            holder.firstPlay.setOnClickListener(getVideoListener());
            holder.suscribeLayout.setTag(channel.getId());
            holder.suscribeLayout.setOnClickListener(getSuscribeListener());
            // The toggle captures this header's own holder. Hiding the channel section shows the
            // up arrow and showing it shows the down arrow.
            holder.down.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(holder.channelLayout.getVisibility()==View.VISIBLE)
                    {
                        holder.channelLayout.setVisibility(View.GONE);
                        holder.down.setImageResource(R.drawable.icon_uparrow_blue);
                    }
                    else
                    {
                        holder.channelLayout.setVisibility(View.VISIBLE);
                        holder.down.setImageResource(R.drawable.icon_downarrow_blue);
                    }

                }
            });
            holder.share.setOnClickListener(getShareListener());

            // No removeAllViews is needed because the header was just inflated. Each header bind
            // still builds and adds a new banner view.
            holder.publi.addView(CalnoNiaConfig.getInstance().getBanner(activity,"/5644/es.partners.app.android.club-america/noticias",null));

        }
        else
        {
            holder.title.setText(video.getTitle());
            String t="";
            try
            {
                // The period between now and the video's parsed date, which feeds the relative age
                // text below.
                BZPeriod time = BZUtils.getTimeBetweenDates(new Date(), BZUtils.stringToDate(video.getDate(),"yyyy-MM-dd HH:mm:ss"));
                // Uses the largest non-zero unit, checked in the order years, months, days, hours,
                // minutes, with a singular string for 1 and a plural one otherwise. For example, 0
                // years, 2 months and 10 days gives the hace string, 2 and the meses string.
                // Anything under a minute reaches the last branch and shows 0 with the plural
                // minutos string.
                if(time.getYears() == 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getYears()+" "+activity.getString(R.string.year);
                }
                else if(time.getYears() > 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getYears()+" "+activity.getString(R.string.years);
                }
                else if(time.getMonths() == 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getMonths()+" "+activity.getString(R.string.mes);
                }
                else if(time.getMonths() > 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getMonths()+" "+activity.getString(R.string.meses);
                }
                else if(time.getDays() == 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getDays()+" "+activity.getString(R.string.dia);
                }
                else if(time.getDays() > 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getDays()+" "+activity.getString(R.string.dias);
                }
                else if(time.getHours() == 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getHours()+" "+activity.getString(R.string.hora);
                }
                else if(time.getHours() > 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getHours()+" "+activity.getString(R.string.horas);
                }
                else if(time.getMinutes() == 1)
                {
                    t = activity.getString(R.string.hace)+" "+time.getMinutes()+" "+activity.getString(R.string.minuto);
                }
                else
                {
                    t = activity.getString(R.string.hace)+" "+time.getMinutes()+" "+activity.getString(R.string.minutos);
                }
            }
            catch (ParseException e)
            {
                // On a parse failure, t stays empty, so the line shows only the view count and the
                // vistos label followed by a space.
                LogBZ.getInstance().printStackTrace(e);
            }
            holder.date.setText(video.getViewCount() + " "+activity.getResources().getString(R.string.vistos)+" "+t);
            ImageLoader.getInstance().displayImage(video.getThumbnail(),holder.videoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.noticia_placeholder));
            // The view was inflated just above and has not been laid out yet, so getHeight()
            // returns 0 and the row height comes from cellWidth (for example, 540 / 1.77777778
            // gives 303). The cellParams field is replaced on each bind, so every row gets its own
            // instance.
            if(view.getHeight() == 0)
                cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (cellWidth/1.77777778));
            else
                cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, view.getHeight());
            holder.allCell.setLayoutParams(cellParams);


            // Stores the row's position for the shared video listener, matching the tag set on the
            // header's play button.
            holder.allCell.setTag(position);
            holder.allCell.setOnClickListener(getVideoListener());
        }



        return view;
    }

    /**
     * Which fields are filled depends on the layout: the header fills firstPlay, the channel
     * views, share, down and publi, while other rows fill videoPlay, cell and allCell. Fields a
     * layout does not use stay null.
     */
    private class ViewHolder {
        ImageView videoImg;
        ImageView videoPlay;
        ImageView channelImg;
        ImageView suscribeImg;
        RobotoTextView title;
        RobotoTextView date;
        RobotoTextView viewCount;
        RobotoTextView channelTitle;
        LinearLayout cell;
        LinearLayout channelLayout;
        LinearLayout suscribeLayout;
        LinearLayout publi;
        ImageButton share;
        ImageButton firstPlay;
        ImageButton down;
        RelativeLayout allCell;
    }

    /**
     * The listeners are read each time a row is bound, so they should be set before the list
     * displays rows; a later change only reaches rows bound afterwards.
     */
    public OnClickListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(OnClickListener videoListener) {
        this.videoListener = videoListener;
    }

    public OnClickListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(OnClickListener shareListener) {
        this.shareListener = shareListener;
    }

    public OnClickListener getSuscribeListener() {
        return suscribeListener;
    }

    public void setSuscribeListener(OnClickListener suscribeListener) {
        this.suscribeListener = suscribeListener;
    }

    public OnClickListener getDownListener() {
        return downListener;
    }

    public void setDownListener(OnClickListener downListener) {
        this.downListener = downListener;
    }

    public YoutubeChannel getChannel() {
        return channel;
    }

    /**
     * Stores the reference as given; getCount and getView read it directly on each call.
     */
    public void setChannel(YoutubeChannel channel) {
        this.channel = channel;
    }

    public boolean isChannelHidden() {
        return channelHidden;
    }

    public void setChannelHidden(boolean channelHidden) {
        this.channelHidden = channelHidden;
    }
}
