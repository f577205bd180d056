// Stand-in for com.akamai.media.VideoPlayerViewSoftware of the Akamai HLS player SDK (the player for
// software decoding): the same stand-in renderer as VideoPlayerViewHardwareAdvanced.
package com.akamai.media;

import android.content.Context;

public class VideoPlayerViewSoftware extends VideoPlayerViewHardwareAdvanced {

	public VideoPlayerViewSoftware(Context context) {
		super(context);
	}
}
