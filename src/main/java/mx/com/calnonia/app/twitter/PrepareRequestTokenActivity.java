package mx.com.calnonia.app.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.listener.TwitterLoginListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Inicio de sesión en Twitter (OAuth 1.0a): pide un request token, abre en el navegador la página
 * de autorización y, cuando ésta vuelve a CALLBACK con oauth_verifier, lo cambia por el access
 * token, que se guarda en "CAPreferences" (oauth_token, oauth_token_secret); luego avisa a
 * CalnoNiaConfig.getTwitterListener(). Con el extra "sendTweet" manda además el texto del extra
 * "tweet" y avisa con onTweetSended. Volver sin autorizar (atrás, o del navegador sin respuesta)
 * cierra la pantalla; si la pidió la pantalla de Twitter (sin sendTweet) se registra con
 * setTwitterCancelled(true).
 */
public class PrepareRequestTokenActivity extends Activity {

	public static final String CALLBACK = "x-oauthflow-twitter://callback";

	private Twitter twitter;
	private RequestToken requestToken;
	private boolean browserOpened, callbackReceived, sendTweet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendTweet = getIntent().getBooleanExtra("sendTweet", false);
		twitter = TwitterUtils.getTwitter(null);
		new OAuthRequestTokenTask().execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(CALLBACK)) {
			callbackReceived = true;
			String verifier = uri.getQueryParameter("oauth_verifier");
			if (verifier != null)
				new RetrieveAccessTokenTask().execute(verifier);
			else
				cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (browserOpened && !callbackReceived)
			cancel();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		recordCancel();
		finish();
	}

	/** Only a sign-in the Twitter screen asked for (no sendTweet) records the cancel. */
	private void recordCancel() {
		if (!sendTweet)
			CalnoNiaConfig.getInstance().setTwitterCancelled(true);
	}

	private class OAuthRequestTokenTask extends AsyncTask<Void, Void, RequestToken> {

		@Override
		protected RequestToken doInBackground(Void... params) {
			try {
				return twitter.getOAuthRequestToken(CALLBACK);
			} catch (TwitterException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(RequestToken res) {
			if (res == null) {
				recordCancel();
				BZUtils.showSimpleMessage(PrepareRequestTokenActivity.this, getString(R.string.error_twitter), true);
				return;
			}
			requestToken = res;
			browserOpened = true;
			// twitter4j 3.0.6's RequestToken.getAuthorizationURL() reads the global configuration, not
			// the one the Twitter was built with, so the page's URL is built from the same setting.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CalnoNiaConfig.getInstance().getTwitterUrl()
					+ "oauth/authorize?oauth_token=" + Uri.encode(res.getToken())));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
			startActivity(intent);
		}
	}

	private class RetrieveAccessTokenTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			SharedPreferences sp = getSharedPreferences("CAPreferences", Context.MODE_PRIVATE);
			try {
				AccessToken token = twitter.getOAuthAccessToken(requestToken, params[0]);
				sp.edit().putString("oauth_token", token.getToken()).putString("oauth_token_secret", token.getTokenSecret()).commit();
			} catch (TwitterException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				return 0;
			}
			if (sendTweet) {
				try {
					TwitterUtils.sendTweet(sp, getIntent().getStringExtra("tweet"));
				} catch (TwitterException e) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(e);
					return 1;
				}
			}
			return 2;
		}

		@Override
		protected void onPostExecute(Integer res) {
			TwitterLoginListener listener = CalnoNiaConfig.getInstance().getTwitterListener();
			if (res > 0 && listener != null)
				listener.onLoginEnded();
			if (res == 2) {
				if (sendTweet && listener != null)
					listener.onTweetSended();
				finish();
			} else {
				if (res == 0)
					recordCancel();
				BZUtils.showSimpleMessage(PrepareRequestTokenActivity.this, getString(R.string.error_twitter), true);
			}
		}
	}
}
