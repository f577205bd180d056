// Stand-in for the YouTube Android Player API's YouTubeIntents: the intent that opens a user's
// channel in the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

	public static Intent createUserIntent(Context context, String userName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/user/" + userName))
				.setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE);
	}
}
