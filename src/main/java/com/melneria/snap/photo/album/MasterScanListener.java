/*
 * A media-scan completion callback that holds a MasterActivity reference and does nothing when a
 * scan finishes.
 */
package com.melneria.snap.photo.album;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MasterScanListener implements MediaScannerConnection.OnScanCompletedListener {
	final MasterActivity activity;

	MasterScanListener(MasterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {

	}
}
