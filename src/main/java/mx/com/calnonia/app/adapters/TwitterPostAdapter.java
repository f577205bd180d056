/*
 * Binds tweets to recycled rows, filling the user name, @handle, text, relative time and avatar,
 * and then sizing the row by how many lines the text takes. The constructor builds the
 * fixed-height layout params once. getView measures the row and picks wrap-content for short
 * tweets, a middle height for exactly three lines and a big height for longer ones. A separate
 * click layer is sized to match. setTwitterPosts supplies the data, and getCount is 0 while it is
 * null.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.TwitterPost;
import mx.com.calnonia.app.utils.RobotoTextView;

public class TwitterPostAdapter extends BaseAdapter {

	private ArrayList<TwitterPost> twitterPosts;
	private Activity activity;
	private LayoutInflater mInflater;
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams bigParams;
	private RelativeLayout.LayoutParams middleParams;
	private RelativeLayout.LayoutParams clickParams;

	public TwitterPostAdapter(Activity act) {
		activity	= act;
		mInflater	= act.getLayoutInflater();
		// Wrap-content height for the text area of tweets shorter than three lines.
		params		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bigParams	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.twitter_post_cell_height));
		middleParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.twitter_post_cell_middle_height));
		// This initial value is replaced for every short tweet.
		clickParams	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return twitterPosts != null ? twitterPosts.size() : 0;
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
		ImageView userImg;
		RobotoTextView userName;
		RobotoTextView userScreenName;
		RobotoTextView time;
		RobotoTextView text;
		LinearLayout cell;
		LinearLayout clickCell;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.cell_twitter_post, null);
			holder.userImg = (ImageView)convertView.findViewById(R.id.tweet_user_img);
			holder.userName = (RobotoTextView)convertView.findViewById(R.id.tweet_user_name);
			holder.userScreenName = (RobotoTextView)convertView.findViewById(R.id.tweet_user_screenname);
			holder.time = (RobotoTextView)convertView.findViewById(R.id.tweet_time);
			holder.text = (RobotoTextView)convertView.findViewById(R.id.tweet_text);
			holder.cell = (LinearLayout)convertView.findViewById(R.id.twitter_post_cell);
			holder.clickCell = (LinearLayout)convertView.findViewById(R.id.twitter_post_click_cell);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		TwitterPost post = twitterPosts.get(position);
		holder.userName.setText(post.getUserName());
		// The handle is shown with an @ prefix.
		holder.userScreenName.setText("@" + post.getUserScreenName());
		holder.text.setText(post.getText());
		holder.time.setText(post.getTimeFromDate());
		
		// The avatar loads asynchronously into the recycled image view.
		ImageLoader.getInstance().displayImage(post.getUserImg(), 
				holder.userImg, 
				CalnoNiaConfig.getInstance().getImageOptions(0));

		// The row is measured at the list's width first, so the line count and the avatar height
		// below are this tweet's, even before the row's first layout.
		convertView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// One or two lines: the cell wraps its content.
		if(holder.text.getLineCount() < 3){
			holder.cell.setLayoutParams(params);
			// A new params object is made for each short row because its height depends on this
			// row's measured avatar. For example, a 96 px avatar with 12 px top padding gives 96 +
			// 24 = 120 px.
			clickParams	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, holder.userImg.getMeasuredHeight() + (holder.cell.getPaddingTop() * 2));
			holder.clickCell.setLayoutParams(clickParams);
		} else if(holder.text.getLineCount() == 3){
			// Exactly three lines: the cell and the click layer share the middle-height params.
			holder.cell.setLayoutParams(middleParams);
			holder.clickCell.setLayoutParams(middleParams);
		} else {
			// Four or more lines use the big height from twitter_post_cell_height.
			holder.cell.setLayoutParams(bigParams);
			holder.clickCell.setLayoutParams(bigParams);
		}

		return convertView;
	}

	public ArrayList<TwitterPost> getTwitterPosts() {
		return twitterPosts;
	}

	/**
	 * Only the reference is stored; rows already on screen keep their content until the list is
	 * redrawn.
	 */
	public void setTwitterPosts(ArrayList<TwitterPost> twitterPosts) {
		this.twitterPosts = twitterPosts;
	}

}
