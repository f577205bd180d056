/*
 * Shows the camera preview with a cut-out over it and turns the shutter press into one combined
 * photo. onResume opens the camera and onPause releases it, while the surface callbacks supply or
 * clear the holder; whichever of the two arrives second starts the preview through iniciarPreview,
 * and the previewing flag keeps start and stop from running twice. After the shutter, the JPEG is
 * decoded, combined with the cut-out, stored in DataStore and shown on a second layout, which
 * offers to save it to the gallery in the background and then to share it. Between onCreate and
 * onDestroy the screen is listed in CalnoNiaConfig's open activities, so goToInicio can finish it.
 */
package mx.com.calnonia.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;

/**
 * "Crea tu foto" camera: the camera preview with the chosen cut-out (extra "image") over it. The
 * shutter takes the picture and combines it with the cut-out into one bitmap
 * (DataStore.creaTuFotoBitmap), which is shown and offered to be stored in the gallery and shared.
 */
public class PreviewDemo extends CalnoNiaMasterActivity implements SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder holder;
	private boolean previewing;
	private ImageView recorte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// goToInicio finishes every listed activity except the front page; onDestroy removes this
		// entry again.
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		setContentView(R.layout.camera_layout);

		recorte = (ImageView) findViewById(R.id.players_img);
		// The cut-out loads asynchronously with no placeholder, since getImageOptions(0) sets
		// none. If it has not loaded by the time the shutter fires, the photo is stored without
		// it.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"), recorte,
				CalnoNiaConfig.getInstance().getImageOptions(0));

		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_camera);
		// surfaceCreated, surfaceChanged and surfaceDestroyed below keep the holder field in step
		// with the surface.
		preview.getHolder().addCallback(this);

		findViewById(R.id.camera_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tomarFoto();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The photo screen needs no camera.
		if (findViewById(R.id.my_photo) != null)
			return;
		// Camera.open throws a RuntimeException when the camera is busy or cannot be opened, and
		// it returns null when the device has no back-facing camera. Both cases end with camera
		// null and the error message.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		// A null holder means the surface does not exist yet, so surfaceCreated starts the preview
		// later.
		if (camera == null)
			BZUtils.showSimpleMessage(this, getString(R.string.error_camara));
		else if (holder != null)
			iniciarPreview();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera is released on every pause so other apps can open it. Setting it to null
		// makes onResume open a fresh one and makes the other methods skip it meanwhile.
		if (camera != null) {
			if (previewing)
				camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Reset even when no camera was open, so the next iniciarPreview is not skipped.
		previewing = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		// The surface may be created before or after onResume has opened the camera. If the camera
		// is not open yet, iniciarPreview returns and onResume starts the preview instead.
		iniciarPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.holder = holder;
		// While the preview is running, iniciarPreview returns at once, so a size change does not
		// restart it.
		iniciarPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder stops onResume from pointing the camera at a surface that is gone.
		this.holder = null;
		if (camera != null && previewing)
			camera.stopPreview();
		previewing = false;
	}

	private void iniciarPreview() {
		// The preview starts only with an open camera, an existing surface and no preview running.
		// For example, onResume before surfaceCreated returns here because holder is null.
		if (camera == null || previewing || holder == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Set only after both calls succeed. After an IOException it stays false, so a later
			// surface callback can try again.
			previewing = true;
		} catch (IOException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
			BZUtils.showSimpleMessage(this, getString(R.string.error_camara));
		}
	}

	private void tomarFoto() {
		if (camera == null || !previewing) {
			BZUtils.showSimpleMessage(this, getString(R.string.error_camara));
			return;
		}
		// The camera stops its preview when it takes a picture, so the flag is cleared first. That
		// lets the failure path below restart the preview through iniciarPreview.
		previewing = false;
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				// Empty or undecodable bytes give a null bitmap, which is handled as a failed
				// shot.
				Bitmap foto = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (foto == null) {
					BZUtils.showSimpleMessage(PreviewDemo.this, getString(R.string.error_camara));
					iniciarPreview();
					return;
				}
				// The drawable may be null or not a BitmapDrawable, for example before the image
				// has loaded. combinar then stores the photo alone.
				Drawable d = recorte.getDrawable();
				DataStore.getInstance().setCreaTuFotoBitmap(
						combinar(foto, d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null));
				mostrarFoto();
			}
		});
	}

	/**
	 * The photo with the cut-out drawn over all of it, as the preview shows them.
	 */
	private Bitmap combinar(Bitmap foto, Bitmap recorte) {
		// The result has the photo's size. A null source rect takes the whole cut-out and
		// stretches it to fill the photo whatever its aspect ratio: a 480x800 cut-out on a
		// 1600x1200 photo is drawn at 1600x1200.
		Bitmap result = Bitmap.createBitmap(foto.getWidth(), foto.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(foto, 0, 0, null);
		if (recorte != null)
			canvas.drawBitmap(recorte, null, new Rect(0, 0, foto.getWidth(), foto.getHeight()), null);
		return result;
	}

	private void mostrarFoto() {
		// Once this layout is set, R.id.my_photo exists, so onResume no longer opens the camera
		// for this screen.
		setContentView(R.layout.camara_layout);
		((ImageView) findViewById(R.id.my_photo)).setImageBitmap(DataStore.getInstance().getCreaTuFotoBitmap());
		// The back arrow finishes the screen. The share button in the navbar brings the save
		// dialog back.
		CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.cameralay), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ofrecerGuardar();
			}
		});
		ofrecerGuardar();
	}

	private void ofrecerGuardar() {
		new AlertDialog.Builder(this).setTitle(R.string.store_picture_title).setMessage(R.string.store_picture_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bitmap is read from DataStore when OK is pressed, not when the
						// dialog was built.
						new guardarFoto().execute(DataStore.getInstance().getCreaTuFotoBitmap());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Stores the photo in the gallery and offers to share it.
	 */
	private class guardarFoto extends AsyncTask<Bitmap, Void, String> {

		@Override
		protected String doInBackground(Bitmap... params) {
			try {
				// Runs off the UI thread. insertImage returns the new image's content URI as a
				// string, or null when storing fails.
				return MediaStore.Images.Media.insertImage(getContentResolver(), params[0],
						getString(R.string.fotos_crea_tu_foto), getString(R.string.crea_tu_foto_message));
			} catch (RuntimeException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String uri) {
			// Both a null result and a caught exception end here with the error message.
			if (uri == null) {
				BZUtils.showSimpleMessage(PreviewDemo.this, getString(R.string.error_camara));
				return;
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			// The stored image's content URI is the shared stream; the chooser lets the user pick
			// the app to share with.
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.crea_tu_foto_message));
			startActivity(Intent.createChooser(share, getString(R.string.fotos_crea_tu_foto)));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
}
