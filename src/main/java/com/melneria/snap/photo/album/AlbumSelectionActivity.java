/*
 * Lists album folders kept under a dot-prefixed app folder in external storage and lets the user
 * open one or name a new album, then pick an image with the system content picker. Both paths
 * store the album name only in the static AlbumUtils.albumName, not in the intent, and launch the
 * picker with request code 15. onActivityResult copies the chosen image into the shared
 * AlbumUtils.tempImageFile and opens MasterActivity with that file's path. Name rules are checked
 * live while typing, and the duplicate check runs when OK is pressed.
 */
package com.melneria.snap.photo.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.snap.photo.album.utils.AdManager;
import com.melneria.snap.photo.album.utils.AlbumUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumSelectionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	GridView albumGrid;
	private FolderAdapter folderAdapter;
	/**
	 * Album folders that passed the name check in onCreate; FolderAdapter reads this list
	 * directly, so its order and size are exactly what the grid shows.
	 */
	ArrayList<File> albumFiles;
	AlbumDbHelper albumChecker;
	EditText nameInput;
	Button okButton;
	private File albumsDir;
	int selectedPosition;

	private AdManager ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_creation);

		findViewById(R.id.btn_newAlbum).setOnClickListener(this);

		// The temp folder is created first so the copy in onActivityResult has a parent directory
		// on external storage; without mounted storage the temp file goes to internal app storage
		// instead.
		String mPath = Environment.getExternalStorageDirectory().toString();
		File tempDir = new File(mPath + "/" + getString(R.string.app_name) + "/temp");
		tempDir.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			AlbumUtils.tempImageFile = new File(mPath + "/" + getString(R.string.app_name) + "/temp/", "img_mirror_temp.jpg");
		} else {
			AlbumUtils.tempImageFile = new File(getFilesDir(), "img_mirror_temp.jpg");
		}

		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		ads = new AdManager(this);

		albumGrid = (GridView) findViewById(R.id.grid_availabeAlbum);
		albumGrid.setOnItemClickListener(this);

		albumChecker = new AlbumDbHelper(this);
		albumFiles = new ArrayList<File>();

		// collecting the existing album folders; folders without a known album name are deleted
		albumsDir = new File(Environment.getExternalStorageDirectory() + "/." + this.getString(R.string.app_name) + "/Albums/");
		// listFiles returns null when the folder is missing or unreadable; the scan is then
		// skipped and the grid stays empty.
		if (albumsDir.listFiles() != null) {
			for (File file : albumsDir.listFiles()) {
				Log.i("check", "" + albumChecker.albumNameExists(file.getName()));
				Log.i("check", "" + file.getName());
				if (albumChecker.albumNameExists(file.getName())) {
					albumFiles.add(file);
				}

				else {
					try {
						deleteRecursively(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// adding the album adapter to the grid view
		if (albumFiles != null) {
			folderAdapter = new FolderAdapter(this);
			albumGrid.setAdapter(folderAdapter);
		}

	}

	/**
	 * Deletes depth-first, children before their directory, and removes a directory only once its
	 * listing is empty, because File.delete does not remove a non-empty directory. The results of
	 * delete are not checked, so an item that cannot be removed leaves its parent in place without
	 * any error.
	 */
	private static void deleteRecursively(File f) throws IOException {
		if (f.isDirectory()) {
			if (f.list().length != 0) {
				for (String child : f.list()) {
					deleteRecursively(new File(f, child));
				}

				if (f.list().length == 0) {
					f.delete();
					System.out.println("Directory is deleted : " + f.getAbsolutePath());
				}

			} else {
				f.delete();
				System.out.println("Directory is deleted : " + f.getAbsolutePath());
			}

		} else {
			f.delete();
			System.out.println("File is deleted : " + f.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {

		// A new dialog, text field and OK button are built on every tap of the new-album button,
		// so nameInput and okButton always point at the latest dialog.
		final Dialog dialog = new Dialog(this, R.style.TemplateDialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_album_name);
		dialog.setCanceledOnTouchOutside(false);
		nameInput = (EditText) dialog.findViewById(R.id.editText1);

		// The watcher uses okButton, which is assigned only further down; this works because
		// onTextChanged runs only after the dialog is shown and the user types.
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rules are checked in order, and the first one that fails disables OK: empty, a
				// leading digit, a leading underscore, then any listed symbol. For example, "9
				// trips" fails on the digit, "trip.2" fails on the dot, and "my trip" passes
				// because a space is not in the list.
				String enteredName = nameInput.getText().toString().trim();

				if (enteredName.length() == 0) {
					okButton.setEnabled(false);
				} else if (Character.isDigit(enteredName.charAt(0))) {
					okButton.setEnabled(false);
					nameInput.setError("do not start with digits !!!");
				} else if (enteredName.startsWith("_")) {
					okButton.setEnabled(false);
					nameInput.setError("do not start with _ ");
				} else if (enteredName.contains("+") || enteredName.contains("*") || enteredName.contains("/") || enteredName.contains("=")
						|| enteredName.contains("%") || enteredName.contains("!") || enteredName.contains("@") || enteredName.contains("#")
						|| enteredName.contains("$") || enteredName.contains("/") || enteredName.contains("\\") || enteredName.contains("^")
						|| enteredName.contains("&") || enteredName.contains("(") || enteredName.contains(")") || enteredName.contains("-")
						|| enteredName.contains("'") || enteredName.contains("\"") || enteredName.contains(":") || enteredName.contains(";")
						|| enteredName.contains(",") || enteredName.contains("?") || enteredName.contains(".") || enteredName.contains("`")
						|| enteredName.contains("~") || enteredName.contains("<") || enteredName.contains(">") || enteredName.contains("=")
						|| enteredName.contains("%") || enteredName.contains("!") || enteredName.contains("@") || enteredName.contains("#")
						|| enteredName.contains("$") || enteredName.contains("/") || enteredName.contains("\\") || enteredName.contains("^")
						|| enteredName.contains("&") || enteredName.contains("(") || enteredName.contains(")") || enteredName.contains("-")
						|| enteredName.contains("'") || enteredName.contains("\"") || enteredName.contains(":") || enteredName.contains(";")
						|| enteredName.contains(",") || enteredName.contains("?") || enteredName.contains(".") || enteredName.contains("`")
						|| enteredName.contains("~") || enteredName.contains("<") || enteredName.contains(">") || enteredName.contains("{")
						|| enteredName.contains("}") || enteredName.contains("[") || enteredName.contains("]")) {
					okButton.setEnabled(false);
					nameInput.setError("don't put  symbols !!!");
				} else {
					okButton.setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		// OK starts disabled, so nothing can be confirmed until the watcher has seen a valid name.
		okButton.setEnabled(false);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = nameInput.getText().toString().trim();
				if (name == null) {
					nameInput.setError("Name can not be empty..!!!");
				} else if (albumExists(name)) {
					nameInput.setError("Album: " + name + " already created...!!!");
				} else {

					// switching to the image selection activity to select
					// background image
					AlbumUtils.albumName = name;
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 15 routes the picker's result to the matching case in
					// onActivityResult.
					startActivityForResult(intent, 15);
					dialog.dismiss();

				}

			}
		});

		Button cancelButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The album name is the folder name itself. It is taken from the same list the adapter
		// draws, so position indexes albumFiles directly.
		AlbumUtils.albumName = albumFiles.get(position).getName();

		// switching to image selection activity to pick the new background image
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 15);
		selectedPosition = position;

	}

	final class FolderAdapter extends BaseAdapter {

		ImageView folderImage;

		TextView folderName;
		Context context;
		LayoutInflater inflater;

		public FolderAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public final int getCount() {

			return albumFiles.size();
		}

		@Override
		public final Object getItem(int position) {
			return albumFiles.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A row is inflated only when the grid passes no recycled view; a recycled row gets
			// both its icon and its text rewritten, so no stale name is left behind.
			if (v == null) {
				v = inflater.inflate(R.layout.folder_row, null);
			}
			folderImage = (ImageView) v.findViewById(R.id.folderImage);
			folderName = (TextView) v.findViewById(R.id.folderName);

			folderImage.setBackgroundResource(R.drawable.album_icon);
			folderName.setText(albumFiles.get(position).getName());
			return v;
		}

	}

	protected final boolean albumExists(String name) {
		return albumChecker.albumNameExists(name);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				case 15:
					try {
						// Both streams close at the end of this block, before MasterActivity
						// starts, so the temp file is fully written when its path is passed on.
						// Each pick overwrites the same file.
						try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
								FileOutputStream fileOutputStream = new FileOutputStream(AlbumUtils.tempImageFile)) {
							copyStream(inputStream, fileOutputStream);
						}

						// passing the copied image path to the editor activity
						Intent mIntent = new Intent(AlbumSelectionActivity.this, MasterActivity.class);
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
	 * Copies until read returns -1 and writes only the bytes read in each round; a 2500-byte image
	 * goes out as 1024, 1024 and 452 bytes. The caller's try-with-resources closes both streams.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

}
