// Stand-in for com.akamai.media.VideoPlayerViewNativeBasic of the Akamai HLS player SDK (the player for
// non-HLS streams): the same stand-in renderer as VideoPlayerViewHardwareAdvanced.
package com.akamai.media;

import android.content.Context;

public class VideoPlayerViewNativeBasic extends VideoPlayerViewHardwareAdvanced {

	public VideoPlayerViewNativeBasic(Context context) {
		super(context);
	}
}
