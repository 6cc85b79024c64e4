/*
 * Supplies sticker drawables to a grid, choosing the resource array from AlbumUtils by theme code
 * and binding each id into an item_image view. It borrows ImageAdapter.ViewHolder, so recycled
 * views of that layout carry a tag of that type.
 */
package com.melneria.snap.photo.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.snap.photo.album.utils.AlbumUtils;

public final class StickerAdapter extends BaseAdapter {

	private Context context;
	private int[] resourceIds;
	LayoutInflater inflater;

	public StickerAdapter(Context context, int albumTheme) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (albumTheme) {
		case 7:
			resourceIds = AlbumUtils.stickerSet7;
			break;
		case 8:
			resourceIds = AlbumUtils.stickerSet8;
			break;
		case 9:
			resourceIds = AlbumUtils.stickerSet9;
			break;
		case 12:
			resourceIds = AlbumUtils.stickerSet12;
			break;

		default:
			break;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast on a recycled view holds because this adapter, like ImageAdapter, tags each
		// view it inflates with an ImageAdapter.ViewHolder.
		ImageAdapter.ViewHolder holder;
		View view = convertView;

		// reuse views
		if (view == null) {
			view = inflater.inflate(R.layout.item_image, null);
			holder = new ImageAdapter.ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.sticker_image);
			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setTag(holder);
		} else {
			holder = (ImageAdapter.ViewHolder) view.getTag();
		}
		holder.image.setImageResource(resourceIds[position]);
		return view;
	}

	@Override
	public final int getCount() {
		return resourceIds.length;
	}

	@Override
	public final Object getItem(int position) {
		// Callers get null rather than the resource id; only getView reads the array.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
}
