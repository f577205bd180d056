package mx.com.calnonia.app.IMA;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * The video view of the ad player. It tells its CompleteCallback when a video plays to the end.
 */
public class TrackingVideoView extends VideoView {

	public interface CompleteCallback {
		void onComplete();
	}

	private CompleteCallback completeCallback;

	public TrackingVideoView(Context context) {
		super(context);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (completeCallback != null) {
					completeCallback.onComplete();
				}
			}
		});
	}

	public void setCompleteCallback(CompleteCallback callback) {
		this.completeCallback = callback;
	}

}
