package com.melneria.snap.photo.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneria.snap.photo.album.multitouch.controller.PhotoItem;
import com.melneria.snap.photo.album.multitouch.controller.Transformable;
import com.melneria.snap.photo.album.multitouch.photosortr.PhotoSortrView;
import com.melneria.snap.photo.album.snaptext.EmojiTextActivity;
import com.melneria.snap.photo.album.utils.AlbumUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Page editor: the picked photo and stickers as movable items on a square page, the snap text over
 * it and the crop box that marks the part of the page that is saved into the album.
 */
public class MasterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set on each onCreate, so getInstance gives the latest editor, or null before the first one.
	 */
	private static MasterActivity instance;

	// PhotoSortrView takes touches only while this is on
	public boolean editMode;
	public TextView snapText;
	public View snapTextContainer;

	private View page;
	private View cropOverlay;
	private PhotoSortrView photoSortr;
	private GridView stickerGrid;
	private int[] stickerIds;
	private int pageSize;

	public static MasterActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);
		instance = this;
		editMode = true;

		// the page is a square of the screen's width
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen width in pixels. The page is laid out square with this side, and new stickers are
		// centred and fitted by it.
		pageSize = displaymetrics.widthPixels;
		page = findViewById(R.id.pageLyt);
		page.setLayoutParams(new LinearLayout.LayoutParams(pageSize, pageSize));

		snapText = (TextView) findViewById(R.id.snapText);
		snapTextContainer = findViewById(R.id.snapTextContainer);
		cropOverlay = findViewById(R.id.cropOverlay);
		stickerGrid = (GridView) findViewById(R.id.stickerGrid);
		stickerGrid.setOnItemClickListener(this);

		photoSortr = (PhotoSortrView) findViewById(R.id.photoSortr);
		ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		// The picked photo is the first item. Stickers tapped later are added after it.
		items.add(new Transformable(getIntent().getStringExtra("mImageUri")));
		photoSortr.setItems(this, items);

		int[] buttons = {R.id.btn_sticker7, R.id.btn_sticker8, R.id.btn_sticker9, R.id.btn_sticker12,
				R.id.btn_image10, R.id.btn_image11, R.id.btn_mode, R.id.btn_text, R.id.btn_save};
		for (int button : buttons) {
			findViewById(button).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sticker7:
				showStickers(new StickerAdapter(this, 7), AlbumUtils.stickerSet7);
				break;
			case R.id.btn_sticker8:
				showStickers(new StickerAdapter(this, 8), AlbumUtils.stickerSet8);
				break;
			case R.id.btn_sticker9:
				showStickers(new StickerAdapter(this, 9), AlbumUtils.stickerSet9);
				break;
			case R.id.btn_sticker12:
				showStickers(new StickerAdapter(this, 12), AlbumUtils.stickerSet12);
				break;
			case R.id.btn_image10:
				showStickers(new ImageAdapter(this, 10), AlbumUtils.imageSet10);
				break;
			case R.id.btn_image11:
				showStickers(new ImageAdapter(this, 11), AlbumUtils.imageSet11);
				break;
			case R.id.btn_mode:
				photoSortr.toggleMode();
				break;
			case R.id.btn_text:
				startActivity(new Intent(this, EmojiTextActivity.class));
				break;
			case R.id.btn_save:
				showSaveDialog();
				break;
		}
	}

	/**
	 * Shows a sticker set in the grid. The adapter's cells must match ids in order and number,
	 * since a tapped position indexes ids.
	 */
	private void showStickers(BaseAdapter adapter, int[] ids) {
		// the adapters give no item, so a tapped cell is known by its position in ids
		stickerIds = ids;
		stickerGrid.setAdapter(adapter);
		stickerGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the new sticker goes on top, in the middle of the page; the other items stay put
		Transformable sticker = new Transformable(stickerIds[position]);
		// Centred on the page and fitted into the page square by PhotoItem.load. On a 1080-pixel
		// page a 2160 by 1080 sticker gets scale 0.5; a smaller one stays at 1.
		sticker.load(this, pageSize / 2, pageSize / 2);
		photoSortr.items.add(sticker);
		photoSortr.invalidate();
	}

	private void showSaveDialog() {
		final Dialog dialog = new Dialog(this, R.style.TemplateDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_album_save);
		((TextView) dialog.findViewById(R.id.saveMessage)).setText("want to save this page in album - "
				+ AlbumUtils.albumName + "?");
		dialog.findViewById(R.id.yesBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				savePage();
			}
		});
		dialog.findViewById(R.id.noBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Writes the crop box's part of the page into the album's folder, stores a new album, has the
	 * file scanned and opens the share screen on it.
	 */
	private void savePage() {
		// Drawn at the page's full size; the crop is cut from this.
		Bitmap whole = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		// The crop box is hidden while the page draws, so its frame is not in the saved image, and
		// is shown again right after.
		cropOverlay.setVisibility(View.INVISIBLE);
		page.draw(new Canvas(whole));
		cropOverlay.setVisibility(View.VISIBLE);
		// the crop box as CropOverlay centres it
		float cropWidth = getResources().getDimension(R.dimen.crop_width);
		float cropHeight = getResources().getDimension(R.dimen.crop_height);
		// A box centred on the page: on a 1080 page an 800 by 600 box starts at 140, 240. The box
		// must fit inside the page, or createBitmap throws.
		Bitmap cropped = Bitmap.createBitmap(whole, Math.round(whole.getWidth() / 2.0f - cropWidth / 2),
				Math.round(whole.getHeight() / 2.0f - cropHeight / 2), Math.round(cropWidth), Math.round(cropHeight));

		File albumDir = new File(Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name)
				+ "/Albums/" + AlbumUtils.albumName);
		albumDir.mkdirs();
		// the book orders pages by file name, so a later page takes a larger time
		long stamp = System.currentTimeMillis();
		File pageFile = new File(albumDir, stamp + ".jpg");
		// A taken name moves on by a millisecond, so no earlier page is overwritten and the order
		// by name still holds.
		while (pageFile.exists()) {
			pageFile = new File(albumDir, ++stamp + ".jpg");
		}
		try {
			FileOutputStream out = new FileOutputStream(pageFile);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// Nothing is stored, scanned or shared for a page that was not written.
			e.printStackTrace();
			return;
		}

		AlbumDbHelper albums = new AlbumDbHelper(this);
		// An album row is stored only under a name not yet known. Later pages of the same album
		// add no row.
		if (!albums.albumNameExists(AlbumUtils.albumName)) {
			int albumId = 1;
			// The id is the smallest positive number not in use: with 1, 2 and 4 taken it is 3.
			while (albums.albumIdExists(String.valueOf(albumId))) {
				albumId++;
			}
			Album album = new Album();
			album.setAlbumId(String.valueOf(albumId));
			album.setAlbumName(AlbumUtils.albumName);
			albums.insertAlbum(album);
		}

		// Adds the file to the media store, so gallery apps list it.
		MediaScannerConnection.scanFile(this, new String[] { pageFile.getPath() }, null, new MasterScanListener(this));

		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("ImageUri", pageFile.getPath());
		startActivity(intent);
		// The editor closes, so going back from the share screen does not return to it.
		finish();
	}
}
