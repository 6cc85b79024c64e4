package com.melneria.snap.photo.album.utils;

import com.melneria.snap.photo.album.R;

import java.io.File;

/**
 * What the screens hand on to each other, and the image sets of the sticker and emoji grids.
 */
public final class AlbumUtils {

	// the picked image, copied here before the editor opens
	public static File tempImageFile;
	// the album that the editor saves into and the book shows
	public static String albumName;

	/**
	 * Each sticker and image set holds three drawable ids. The arrays are final, but their
	 * elements can still be reassigned.
	 */
	public static final int[] stickerSet7 = {R.drawable.sticker7_1, R.drawable.sticker7_2, R.drawable.sticker7_3};
	public static final int[] stickerSet8 = {R.drawable.sticker8_1, R.drawable.sticker8_2, R.drawable.sticker8_3};
	public static final int[] stickerSet9 = {R.drawable.sticker9_1, R.drawable.sticker9_2, R.drawable.sticker9_3};
	public static final int[] stickerSet12 = {R.drawable.sticker12_1, R.drawable.sticker12_2, R.drawable.sticker12_3};
	public static final int[] imageSet10 = {R.drawable.image10_1, R.drawable.image10_2, R.drawable.image10_3};
	public static final int[] imageSet11 = {R.drawable.image11_1, R.drawable.image11_2, R.drawable.image11_3};
	/**
	 * The emoji grid has six icons, where every set above has three.
	 */
	public static final int[] emojiIcons = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3,
			R.drawable.emoji_4, R.drawable.emoji_5, R.drawable.emoji_6};

	/**
	 * There are no instances. Both fields above are static, so one screen's value stays set until
	 * another screen overwrites it.
	 */
	private AlbumUtils() {
	}
}
