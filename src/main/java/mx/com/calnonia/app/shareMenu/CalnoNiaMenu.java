/*
 * Shows a dropdown popup under an anchor view with three share buttons for one Noticia. Each
 * button dismisses the popup and then shares. Facebook uses its share dialog when CalnoNiaConfig
 * allows it. Google+ uses a plain-text send intent aimed at that app's package. Twitter posts at
 * once in a background task when OAuth tokens are stored, and otherwise passes the text to a login
 * activity. The tweet listener is registered in CalnoNiaConfig before either Twitter path runs.
 */
package mx.com.calnonia.app.shareMenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.facebook.widget.FacebookDialog;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.listener.TwitterLoginListener;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.twitter.PrepareRequestTokenActivity;
import mx.com.calnonia.app.twitter.TwitterUtils;

import twitter4j.TwitterException;

/**
 * Menú para compartir una nota en Facebook, Twitter y Google+, mostrado bajo el botón que lo abre.
 */
public class CalnoNiaMenu {

	private final Activity activity;
	private final Noticia noticia;
	private final PopupWindow popup;

	/**
	 * Constructing the menu shows the popup at once. root only supplies layout parameters for
	 * inflation, because attachToRoot is false, so the content is not added to root.
	 */
	public CalnoNiaMenu(Activity activity, View anchor, View root, Noticia noticia, View.OnClickListener listener) {
		this.activity = activity;
		this.noticia = noticia;
		View content = LayoutInflater.from(activity).inflate(R.layout.share_dialog_layout, (ViewGroup) root, false);
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so the focusable popup can be dismissed by an outside
		// touch or the back key; without a background, older PopupWindow versions ignore both.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		content.findViewById(R.id.share_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				shareFacebook();
			}
		});
		content.findViewById(R.id.share_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				tweet();
			}
		});
		content.findViewById(R.id.share_googleplus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, noticia.getTitulo() + " " + link());
				// The package is pinned to Google+, so open() shows the not-installed message when
				// that app is missing instead of offering a chooser.
				intent.setPackage("com.google.android.apps.plus");
				open(intent);
			}
		});
		popup.showAsDropDown(anchor);
	}

	private String link() {
		// A null link becomes "", so shared texts never contain the word "null" from string
		// concatenation.
		return noticia.getEnlaceUrl() != null ? noticia.getEnlaceUrl() : "";
	}

	/** Con la app de Facebook se usa su diálogo; sin ella, se avisa que no está instalada. */
	private void shareFacebook() {
		// Both checks must pass: the config switch and a Facebook app able to present the share
		// dialog. If either fails, the user only sees the not-installed message.
		if (CalnoNiaConfig.getInstance().isPostOnFacebook()
				&& FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog dialog = new FacebookDialog.ShareDialogBuilder(activity).setLink(link())
					.setName(noticia.getTitulo()).setDescription(noticia.getSubTitle()).setPicture(noticia.getImage()).build();
			// present() returns a pending call, and the UiHelper tracks it so the dialog's result
			// can be matched when it returns.
			CalnoNiaConfig.getInstance().getUiHelper().trackPendingDialogCall(dialog.present());
		} else {
			BZUtils.showSimpleMessage(activity, activity.getString(R.string.app_no_instalada));
		}
	}

	private void open(Intent intent) {
		// This check guards startActivity, which throws ActivityNotFoundException when no app
		// handles the intent.
		if (intent.resolveActivity(activity.getPackageManager()) != null)
			activity.startActivity(intent);
		else
			BZUtils.showSimpleMessage(activity, activity.getString(R.string.app_no_instalada));
	}

	/**
	 * Con sesión de Twitter ("CAPreferences") el tweet se manda desde la app; sin ella se inicia
	 * sesión (PrepareRequestTokenActivity), que lo manda después. Enviado, se avisa con tweet_enviado.
	 */
	private void tweet() {
		// The text joins title, link and the via string with spaces. With no link, two spaces fall
		// before the via text.
		String text = noticia.getTitulo() + " " + link() + " " + activity.getString(R.string.twitter_via_calnonia);
		SharedPreferences sp = activity.getSharedPreferences("CAPreferences", Context.MODE_PRIVATE);
		// The listener is registered before branching, so it is in place whether the tweet is sent
		// here or after login.
		CalnoNiaConfig.getInstance().setTwitterListener(tweetListener);
		// Both the token and the secret must be stored; if either is missing, the login path runs
		// again.
		if (sp.getString("oauth_token", null) != null && sp.getString("oauth_token_secret", null) != null) {
			new SendTweet(sp).execute(text);
		} else {
			Intent intent = new Intent(activity, PrepareRequestTokenActivity.class);
			intent.putExtra("sendTweet", true);
			intent.putExtra("tweet", text);
			activity.startActivity(intent);
		}
	}

	/**
	 * Only onTweetSended acts; onLoginEnded is empty, so a finished login by itself shows nothing.
	 */
	private final TwitterLoginListener tweetListener = new TwitterLoginListener() {
		@Override
		public void onLoginEnded() {
		}

		@Override
		public void onTweetSended() {
			BZUtils.showSimpleMessage(activity, activity.getString(R.string.tweet_enviado));
		}
	};

	private class SendTweet extends AsyncTask<String, Void, Boolean> {

		private final SharedPreferences sp;
		private ProgressDialog dialog;

		SendTweet(SharedPreferences sp) {
			this.sp = sp;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(R.string.enviando_tweet));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				TwitterUtils.sendTweet(sp, params[0]);
				return true;
			} catch (TwitterException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean res) {
			dialog.dismiss();
			if (res)
				tweetListener.onTweetSended();
			else
				BZUtils.showSimpleMessage(activity, activity.getString(R.string.error_twitter));
		}
	}
}
