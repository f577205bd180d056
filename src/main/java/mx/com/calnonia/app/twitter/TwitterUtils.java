package mx.com.calnonia.app.twitter;

import android.content.SharedPreferences;

import java.util.ArrayList;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.TwitterPlayer;
import mx.com.calnonia.app.model.TwitterPost;

import twitter4j.Friendship;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Llamadas a Twitter con twitter4j. Las URLs de la API REST y de OAuth salen de
 * CalnoNiaConfig.getTwitterUrl(); la sesión del usuario son los tokens "oauth_token" y
 * "oauth_token_secret" guardados en las preferencias "CAPreferences".
 */
public class TwitterUtils {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** Cuenta del club cuyos tweets muestra TwitterActivity. */
	private static final String CUENTA_CLUB = "CalnoNia";

	/** Twitter con la sesión de sp, o sin sesión (para iniciarla) si sp es null. */
	static Twitter getTwitter(SharedPreferences sp) {
		String base = CalnoNiaConfig.getInstance().getTwitterUrl();
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setUseSSL(base.startsWith("https:"));
		cb.setOAuthConsumerKey(CONSUMER_KEY);
		cb.setOAuthConsumerSecret(CONSUMER_SECRET);
		cb.setRestBaseURL(base + "1.1/");
		cb.setOAuthRequestTokenURL(base + "oauth/request_token");
		cb.setOAuthAuthorizationURL(base + "oauth/authorize");
		cb.setOAuthAccessTokenURL(base + "oauth/access_token");
		if (sp != null) {
			cb.setOAuthAccessToken(sp.getString("oauth_token", null));
			cb.setOAuthAccessTokenSecret(sp.getString("oauth_token_secret", null));
		}
		return new TwitterFactory(cb.build()).getInstance();
	}

	/** Los tweets de la cuenta del club, del más nuevo al más viejo. */
	public static ArrayList<TwitterPost> getTweets(SharedPreferences sp) throws TwitterException {
		ArrayList<TwitterPost> posts = new ArrayList<TwitterPost>();
		for (Status status : getTwitter(sp).getUserTimeline(CUENTA_CLUB)) {
			TwitterPost post = new TwitterPost();
			post.setId(status.getId());
			post.setUserName(status.getUser().getName());
			post.setUserScreenName(status.getUser().getScreenName());
			post.setText(status.getText());
			post.setCreatedAt(status.getCreatedAt());
			post.setUserImg(status.getUser().getProfileImageURL());
			posts.add(post);
		}
		return posts;
	}

	public static void follow(SharedPreferences sp, String screenName) throws TwitterException {
		getTwitter(sp).createFriendship(screenName);
	}

	public static void unFollow(SharedPreferences sp, String screenName) throws TwitterException {
		getTwitter(sp).destroyFriendship(screenName);
	}

	/** Marca en cada jugador si el usuario ya sigue su cuenta. */
	public static void setFollowing(SharedPreferences sp, ArrayList<TwitterPlayer> players) throws TwitterException {
		String[] cuentas = new String[players.size()];
		for (int i = 0; i < cuentas.length; i++)
			cuentas[i] = players.get(i).getCuentaTwitter();
		for (Friendship f : getTwitter(sp).lookupFriendships(cuentas))
			for (TwitterPlayer player : players)
				if (f.getScreenName().equalsIgnoreCase(player.getCuentaTwitter()))
					player.setFollowing(f.isFollowing());
	}

	public static void sendTweet(SharedPreferences sp, String text) throws TwitterException {
		getTwitter(sp).updateStatus(text);
	}
}
