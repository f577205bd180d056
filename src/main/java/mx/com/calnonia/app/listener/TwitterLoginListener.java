/*
 * Two no-argument callbacks: one for when a login ends, one for when a tweet is sent.
 */
package mx.com.calnonia.app.listener;

import java.util.EventListener;

public interface TwitterLoginListener extends EventListener {
	
	void onLoginEnded();
	void onTweetSended();
	
}
