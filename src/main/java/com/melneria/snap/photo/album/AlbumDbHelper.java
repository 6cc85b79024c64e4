/*
 * Stores albums as id and name rows in one SQLite table, opened through SQLiteOpenHelper, which
 * calls onCreate when the database file is first made and onUpgrade when the version constant
 * rises. Album objects carry values in and out, lookups by id or name answer existence checks, and
 * deletes match by id or by name. insertAlbum and both delete methods close the shared database
 * after each call; getAlbum and albumIdExists leave it open, and albumNameExists closes it only on
 * a hit.
 */
package com.melneria.snap.photo.album;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AlbumDbHelper extends SQLiteOpenHelper {
  // version of database
  private static final int DATABASE_VERSION = 1;
// database name
  private static final String DATABASE_NAME = "albumManager";
 // album table name
  private static final String TABLE_Album = "table_album";
 // columns of albumtable
  private static final String COLUMN_ALBUMID = "albumId";
  private static final String COLUMN_ALBUMNAME = "albumName";

  public AlbumDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // albumId is INTEGER PRIMARY KEY, so it aliases the rowid: an id given as a numeric string
    // such as "5" is stored as the integer 5, and a null id lets SQLite pick the next rowid.
    String CREATE_ALBUM_TABLE = "CREATE TABLE " + TABLE_Album + "("
        + COLUMN_ALBUMID + " INTEGER PRIMARY KEY," + COLUMN_ALBUMNAME
        + " TEXT" + ")";
    db.execSQL(CREATE_ALBUM_TABLE);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Dropping and recreating the table discards every stored album, so any raise of
    // DATABASE_VERSION empties it.
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_Album);
    onCreate(db);
  }

  public final void insertAlbum(Album album) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(COLUMN_ALBUMID, album.getAlbumId());
    values.put(COLUMN_ALBUMNAME, album.getAlbumName());
    // The row id that insert returns is ignored, and insert reports a rejected row, such as a
    // duplicate id, by returning -1 rather than throwing.
    db.insert(TABLE_Album, null, values);
    db.close();
  }

  public final Album getAlbum(int albumId) {
    SQLiteDatabase db = this.getReadableDatabase();

    Cursor cursor = db.query(TABLE_Album, new String[] { COLUMN_ALBUMID,
        COLUMN_ALBUMNAME }, COLUMN_ALBUMID + "=?",
        new String[] { String.valueOf(albumId) }, null, null, null, null);
    // Returns null when no row matches. The cursor is closed; the database stays open.
    if (cursor != null && cursor.moveToFirst()) {
      Album album = new Album();
      album.setAlbumId(cursor.getString(0));
      album.setAlbumName(cursor.getString(1));
      cursor.close();
      return album;
    }
    cursor.close();
    return null;
  }

  public final boolean albumIdExists(String value) {
	    boolean exists = false;
	    String Query = "SELECT * FROM " + TABLE_Album + " WHERE " + COLUMN_ALBUMID + "=?";
	    SQLiteDatabase db = this.getReadableDatabase();
	    // Only whether a first row exists matters; the key's integer affinity applies to the bound
	    // text, so the value "5" finds the album with id 5.
	    Cursor cursor = db.rawQuery(Query, new String[]{value});
	    if (cursor != null && cursor.moveToFirst()) {
	    	cursor.close();
	        exists = true;
	    }else{    	
	    	exists = false;
	    	cursor.close();
	    }
	    return exists;
	}

  public final void deleteAlbum(Album album) {

    SQLiteDatabase db = this.getWritableDatabase();
    db.delete(TABLE_Album, COLUMN_ALBUMID + " = ?",
        new String[] { String.valueOf(album.getAlbumId()) });
  
    db.close();
  }

  public final void deleteAlbumNamed(String name) {
    SQLiteDatabase db = this.getWritableDatabase();
    // Removes every row whose name matches exactly, so albums sharing a name are all deleted
    // together.
    db.delete(TABLE_Album, COLUMN_ALBUMNAME + " = ?", new String[] { name });
    db.close();
  }

  /**
   * Looks for an exact, case-sensitive name match. The cursor is closed, and a hit also closes
   * the shared database.
   */
  public final boolean albumNameExists(String name) {
	  boolean exists = true;
	  SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery("SELECT " + COLUMN_ALBUMNAME + " FROM " + TABLE_Album + " WHERE " + COLUMN_ALBUMNAME + "=?", new String[]{name});
	    if (cursor != null && cursor.moveToFirst()) {
	        cursor.close();
	        db.close();
	    }else{
	    	exists = false;
	    	cursor.close();
	    }
	    return exists;
	}
}
