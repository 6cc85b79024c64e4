/*
 * Mutable holder for one album's id and name, both strings, carried into and out of table rows by
 * AlbumDbHelper.
 */
package com.melneria.snap.photo.album;

public final class Album {

	private String albumId;
	private String albumName;
	
	public final String getAlbumId() {
		return albumId;
	}

	public final void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public final String getAlbumName() {
		return albumName;
	}

	public final void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
}
