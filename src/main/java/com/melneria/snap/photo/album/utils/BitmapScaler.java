package com.melneria.snap.photo.album.utils;

import android.graphics.Bitmap;

/**
 * Scales bitmaps into a box of a given size.
 */
public final class BitmapScaler {

	public enum ScaleMode {
		// the whole bitmap inside the box, its aspect ratio kept
		FIT
	}

	private BitmapScaler() {
	}

	/**
	 * The smaller ratio wins, so both sides fit the box. For example, 600 x 300 into 320 x 320
	 * scales by 0.533 to give 320 x 160.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode mode) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
