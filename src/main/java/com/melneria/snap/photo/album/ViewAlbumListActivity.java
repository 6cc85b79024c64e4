/*
 * Shows saved albums as a grid of folders under a hidden Albums directory on external storage,
 * keeping only folders whose names have a row in the album database. On start it scans that
 * directory, deletes each folder without a matching name, and hands the remaining list to an inner
 * adapter that reads it directly. A tap stores the chosen name in AlbumUtils and opens
 * CurlActivity; a long press asks for confirmation, then deletes the folder and its row and closes
 * this screen.
 */
package com.melneria.snap.photo.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.snap.photo.album.pagecurl.CurlActivity;
import com.melneria.snap.photo.album.utils.AlbumUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ViewAlbumListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	GridView albumGrid;
	ArrayList<File> albums;
	private AlbumListAdapter adapter;
	private File albumsDir;
	AlbumDbHelper dbHelper;
	File selectedAlbum = null;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_albumlist);
		albumGrid = (GridView) findViewById(R.id.grid_availabeAlbum);
		albumGrid.setOnItemClickListener(this);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		dbHelper = new AlbumDbHelper(this); // db handler
		albums = new ArrayList<File>();
		// For an app name of X the scanned path is <external storage>/.X/Albums/, and the leading
		// dot makes the folder hidden.
		albumsDir = new File(Environment.getExternalStorageDirectory() + "/."
				+ getString(R.string.app_name) + "/Albums/");
		if (albumsDir.listFiles() != null) {

			// folders without a matching database entry are removed
			for (File file : albumsDir.listFiles()) {

				// Each folder is looked up twice, once for the log and once for the decision; a
				// hit closes the helper's database, and the next lookup opens it again.
				Log.i("check", "" + dbHelper.albumNameExists(file.getName()));
				Log.i("check", "" + file.getName());

				if (dbHelper.albumNameExists(file.getName()))
					albums.add(file);
				else {
					try {
						deleteRecursive(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (albums != null) {
			adapter = new AlbumListAdapter(this);
			albumGrid.setAdapter(adapter);
		}

		albumGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// The name serves both to build the folder path and, in the confirm handler, to
				// delete the matching database row.
				String selectedAlbumName = albums.get(position)
						.getName();

				selectedAlbum = new File(albumsDir + "/" + selectedAlbumName);
				Log.i("check", "directory/" + selectedAlbum);
				dialog = new Dialog(ViewAlbumListActivity.this,
						R.style.TemplateDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_album_save);
				dialog.setCancelable(false);
				TextView txtMessage = (TextView) dialog
						.findViewById(R.id.saveMessage);
				txtMessage.setText("want to delete album - "
						+ selectedAlbumName + "?");
				dialog.findViewById(R.id.yesBtn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									deleteRecursive(selectedAlbum);
									Toast.makeText(
											ViewAlbumListActivity.this,
											"Album Deleted Sucessfully!",
											Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
								}

								// The row is removed after the folder deletion whether or not it
								// threw, and finish() closes the list instead of refreshing it.
								dbHelper.deleteAlbumNamed(selectedAlbumName);
								dialog.cancel();
								finish();
							}
						});
				dialog.findViewById(R.id.noBtn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
				dialog.show();

				return true;
			}

		});
	}

	/**
	 * Deletes depth first: children go before their directory, and a directory is removed only
	 * once listing it returns nothing. For a folder holding a.jpg and sub/b.jpg it deletes a.jpg,
	 * then b.jpg, then sub, then the folder; if any child remains, every directory above it
	 * remains too.
	 */
	public static void deleteRecursive(File fileOrDirectory) throws IOException {
		if (fileOrDirectory.isDirectory()) {
			if (fileOrDirectory.list().length == 0) {
				fileOrDirectory.delete();
				System.out.println("Directory is deleted : "
						+ fileOrDirectory.getAbsolutePath());
			} else {
				// list all the directory contents
				String files[] = fileOrDirectory.list();
				for (String temp : files) {
					// construct the file structure
					File fileDelete = new File(fileOrDirectory, temp);
					// recursive delete
					deleteRecursive(fileDelete);
				}

				if (fileOrDirectory.list().length == 0) {
					fileOrDirectory.delete();
					System.out.println("Directory is deleted : "
							+ fileOrDirectory.getAbsolutePath());
				}
			}
		} else {
			// if file, then delete it
			fileOrDirectory.delete();
			System.out.println("File is deleted : "
					+ fileOrDirectory.getAbsolutePath());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The album name goes into the static AlbumUtils field before the activity starts, while
		// the grid position travels as an intent extra.
		AlbumUtils.albumName = albums.get(position).getName();
		Intent intent = new Intent(this, CurlActivity.class);
		intent.putExtra("position", position);
		startActivity(intent);

	}

	/**
	 * Reads the activity's albums list on every call, so the grid reflects whatever that list
	 * holds at the time.
	 */
	final class AlbumListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		TextView folderName;
		ImageView folderImage;

		public AlbumListAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			return albums.size();
		}

		@Override
		public final Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View view, ViewGroup container) {
			// Only the row layout is reused; both child views are looked up again on every bind
			// and stored in the adapter's fields.
			if (view == null) {
				view = inflater.inflate(R.layout.folder_row, null);
			}

			folderImage = (ImageView) view.findViewById(R.id.folderImage);
			folderName = (TextView) view.findViewById(R.id.folderName);
			folderImage.setBackgroundResource(R.drawable.album_icon);
			folderName.setText(albums.get(position).getName());

			return view;
		}
	}
}
