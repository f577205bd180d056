// Stand-in for com.akamai.media.AMPFeedLoader of the Akamai HLS player SDK: fetches no feed and
// hands the listener null (a failed load).
package com.akamai.media;

import android.os.AsyncTask;

class AMPFeedLoader extends AsyncTask<String, Void, AMPFeed> {

	interface AMPFeedLoaderListener {
		void feedLoaded(AMPFeed feed);
	}

	private AMPFeedLoaderListener listener;

	AMPFeedLoader(AMPFeedLoaderListener listener) {
		this.listener = listener;
	}

	@Override
	protected AMPFeed doInBackground(String... urls) {
		return null;
	}

	@Override
	protected void onPostExecute(AMPFeed feed) {
		listener.feedLoaded(feed);
	}
}
