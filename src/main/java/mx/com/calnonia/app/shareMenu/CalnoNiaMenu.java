package mx.com.calnonia.app.shareMenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bzutils.BZUtils;
import com.facebook.widget.FacebookDialog;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Noticia;

/**
 * Menú para compartir una nota en Facebook, Twitter y Google+, mostrado bajo el botón que lo abre.
 */
public class CalnoNiaMenu {

	private final Activity activity;
	private final Noticia noticia;
	private final PopupWindow popup;

	public CalnoNiaMenu(Activity activity, View anchor, View root, Noticia noticia, View.OnClickListener listener) {
		this.activity = activity;
		this.noticia = noticia;
		View content = LayoutInflater.from(activity).inflate(R.layout.share_dialog_layout, (ViewGroup) root, false);
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
				open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
						+ Uri.encode(noticia.getTitulo() + " " + link()))));
			}
		});
		content.findViewById(R.id.share_googleplus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, noticia.getTitulo() + " " + link());
				intent.setPackage("com.google.android.apps.plus");
				open(intent);
			}
		});
		popup.showAsDropDown(anchor);
	}

	private String link() {
		return noticia.getEnlaceUrl() != null ? noticia.getEnlaceUrl() : "";
	}

	/** Con la app de Facebook se usa su diálogo; sin ella, se avisa que no está instalada. */
	private void shareFacebook() {
		if (CalnoNiaConfig.getInstance().isPostOnFacebook()
				&& FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog dialog = new FacebookDialog.ShareDialogBuilder(activity).setLink(link())
					.setName(noticia.getTitulo()).setDescription(noticia.getSubTitle()).setPicture(noticia.getImage()).build();
			CalnoNiaConfig.getInstance().getUiHelper().trackPendingDialogCall(dialog.present());
		} else {
			BZUtils.showSimpleMessage(activity, activity.getString(R.string.app_no_instalada));
		}
	}

	private void open(Intent intent) {
		if (intent.resolveActivity(activity.getPackageManager()) != null)
			activity.startActivity(intent);
		else
			BZUtils.showSimpleMessage(activity, activity.getString(R.string.app_no_instalada));
	}
}
