// Stand-in for com.akamai.media.VideoPlayerViewHardware of the Akamai HLS player SDK (the player for
// Android 2.x/3.x hardware decoding): the same stand-in renderer as VideoPlayerViewHardwareAdvanced.
package com.akamai.media;

import android.content.Context;

public class VideoPlayerViewHardware extends VideoPlayerViewHardwareAdvanced {

	public VideoPlayerViewHardware(Context context) {
		super(context);
	}
}
