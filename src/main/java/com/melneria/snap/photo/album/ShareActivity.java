/*
 * Shows a finished image whose file path arrives in the "ImageUri" extra and offers ways to share
 * it. For display the path is decoded at reduced size and fitted to the screen width. The same
 * path, wrapped as a file URI, goes into every ACTION_SEND share intent, some restricted to one
 * app package and one open to any app through a chooser. The new-page button repeats the album
 * screen's flow: pick an image with request code 15, copy it into the shared
 * AlbumUtils.tempImageFile and open MasterActivity with that path.
 */
package com.melneria.snap.photo.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melneria.snap.photo.album.utils.AdManager;
import com.melneria.snap.photo.album.utils.AlbumUtils;
import com.melneria.snap.photo.album.utils.BitmapScaler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareActivity extends Activity implements View.OnClickListener {

	Bitmap sharedBitmap;
	Intent shareIntent;

	private int screenWidth;

	private int screenHeight;

	private Uri imageUri;

	private String imagePath;

	private AdManager ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		try {
			screenWidth = displaymetrics.widthPixels;
			screenHeight = displaymetrics.heightPixels;
		} catch (Exception e) {
		}

		// The temp folder and file are set up as on the album screen, so both screens write the
		// same AlbumUtils.tempImageFile.
		String mPath = Environment.getExternalStorageDirectory().toString();
		File tempDir = new File(mPath + "/" + getString(R.string.app_name) + "/temp");
		tempDir.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			AlbumUtils.tempImageFile = new File(mPath + "/" + getString(R.string.app_name) + "/temp/", "img_mirror_temp.jpg");
		} else {
			AlbumUtils.tempImageFile = new File(getFilesDir(), "img_mirror_temp.jpg");
		}

		ads = new AdManager(this);

		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		// The extra holds a file path; it is handed to the share intents as a file URI.
		imagePath = getIntent().getStringExtra("ImageUri");
		imageUri = Uri.fromFile(new File(imagePath));
		findViewById(R.id.share_facebook).setOnClickListener(this);
		findViewById(R.id.share_whatup).setOnClickListener(this);
		findViewById(R.id.share_instagram).setOnClickListener(this);
		findViewById(R.id.share_other).setOnClickListener(this);
		findViewById(R.id.btn_shareBack).setOnClickListener(this);
		findViewById(R.id.createNewPage).setOnClickListener(this);

		ImageView share_image = (ImageView) findViewById(R.id.shareImaege);
		sharedBitmap = decodeSampledBitmap(imagePath);
		share_image.setImageBitmap(sharedBitmap);
	}

	private Bitmap decodeSampledBitmap(String path) {
		// Sampling uses the smallest power of two that brings both sides to 800 or less. A
		// 3000x2000 photo halves to 1500x1000 and then to 750x500, giving inSampleSize 4, so only
		// about a sixteenth of the pixels are decoded.
		int targetHeight = 800;
		int targetWidth = 800;

		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the image size into options and returns no bitmap, so the
		// full image is never loaded here.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int h = options.outHeight;
		int w = options.outWidth;
		while (w > targetWidth || h > targetHeight) {
			w /= 2;
			h /= 2;

			inSampleSize *= 2;
		}

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = inSampleSize;
		Bitmap bm = BitmapFactory.decodeFile(path, op);

		// scaled into a square box sized by the screen width
		return BitmapScaler.scaleBitmap(bm, screenWidth, screenWidth, BitmapScaler.ScaleMode.FIT);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				case 15:
					// Each pick overwrites the shared temp file. The streams close before
					// MasterActivity starts, and any failure shows a toast and keeps this screen
					// open.
					try {
						try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
								FileOutputStream fileOutputStream = new FileOutputStream(AlbumUtils.tempImageFile)) {
							copyStream(inputStream, fileOutputStream);
						}

						// passing the copied image path to the editor activity
						Intent mIntent = new Intent(ShareActivity.this, MasterActivity.class);
						mIntent.putExtra("mImageUri", AlbumUtils.tempImageFile.getPath());
						startActivity(mIntent);
						ads.showInterstitial();
						finish();
					} catch (Exception e) {
						Toast.makeText(this, "Unable to open this image !", Toast.LENGTH_SHORT).show();
					}
					break;

			}
		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and writes only the count read each time;
	 * the caller closes the streams.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// Back shows an interstitial before closing this screen.
			case R.id.btn_shareBack:
				ads.showInterstitial();
				finish();
				break;

			case R.id.share_facebook:
				// Targeted shares set one package on the intent; any exception while building or
				// starting the chooser becomes a toast naming that app instead of a crash.
				try {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setPackage("com.facebook.katana");
					startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
				} catch (Exception e) {

					Toast.makeText(this, "facebook is not installed in your device !", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.share_instagram:
				try {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setPackage("com.instagram.android");
					startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
				} catch (Exception e) {

					Toast.makeText(this, "instagram is not installed in your device !", Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.share_other:
				// No package is set here, so the chooser can list every app that accepts an image
				// stream.
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(shareIntent, "Share image using"));
				break;

			case R.id.share_whatup:
				try {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					// Only this share attaches fixed text alongside the image.
					shareIntent.putExtra(Intent.EXTRA_TEXT, "Your text here");
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setPackage("com.whatsapp");
					startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
				} catch (Exception e) {

					Toast.makeText(this, "whatsapp is not installed in your device !", Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.createNewPage:

				// swithcing to image selection activity
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 15 sends the picked image to the matching case in onActivityResult.
				startActivityForResult(intent, 15);

				break;

		}
	}

}
