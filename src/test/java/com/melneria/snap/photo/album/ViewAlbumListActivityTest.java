/*
 * Checks the album list screen, which shows albums that have both a database row and a folder. A
 * tap opens the page-curl book and hands the album name on in AlbumUtils.albumName. A long press
 * followed by Yes deletes both the album's folder and its row. store lays down a row and a folder
 * holding one picture. tap checks that the book was started and returns the name that was handed
 * on.
 */
package com.melneria.snap.photo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.melneria.snap.photo.album.pagecurl.CurlActivity;
import com.melneria.snap.photo.album.utils.AlbumUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewAlbumListActivityTest {

    /**
     * One helper over the application's database serves both each test's stored rows and its
     * checks.
     */
    private final AlbumDbHelper albums = new AlbumDbHelper(RuntimeEnvironment.getApplication());

    private void store(String id, String name) throws Exception {
        Album album = new Album();
        album.setAlbumId(id);
        album.setAlbumName(name);
        albums.insertAlbum(album);
        Fixtures.jpeg(Fixtures.albumDir(name), "1.jpg", 10, 10, 0xFF000000);
    }

    private static GridView open() {
        return (GridView) Robolectric.buildActivity(ViewAlbumListActivity.class).setup().get()
                .findViewById(R.id.grid_availabeAlbum);
    }

    private static String tap(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        // The grid was inflated by the list activity, so its context is that activity and its
        // started intents can be read.
        Intent book = shadowOf((ViewAlbumListActivity) grid.getContext()).getNextStartedActivity();
        assertEquals(CurlActivity.class.getName(), book.getComponent().getClassName());
        return AlbumUtils.albumName;
    }

    @Test
    public void aTapOpensTheBookOnThatAlbum() throws Exception {
        store("1", "Trip");
        GridView grid = open();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Trip", tap(grid, 0));
    }

    @Test
    public void longPressYesDeletesTheAlbumListedSecondWithItsOwnRow() throws Exception {
        Fixtures.jpeg(Fixtures.albumDir("Alpha"), "1.jpg", 10, 10, 0xFF000000);
        Fixtures.jpeg(Fixtures.albumDir("Beta"), "1.jpg", 10, 10, 0xFF000000);
        // the order the screen lists them in; the album listed second gets id 1, so that its
        // position says nothing of its id
        String[] listed = Fixtures.albumDir("").list();
        // The second-listed album gets id 1 and the first gets id 2, so deleting by position plus
        // one would remove the wrong row; the deletion has to go by name.
        String first = listed[0];
        String second = listed[1];
        store("1", second);
        store("2", first);

        GridView grid = open();
        ViewAlbumListActivity list = (ViewAlbumListActivity) grid.getContext();
        // The long press is sent straight to the grid's listener, on position 1, the album listed
        // second.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("want to delete album - " + second + "?",
                ((TextView) dialog.findViewById(R.id.saveMessage)).getText().toString());
        dialog.findViewById(R.id.yesBtn).performClick();
        // After Yes the screen finishes, and both the folder and the row of the second album are
        // gone.
        assertTrue(list.isFinishing());
        assertFalse(Fixtures.albumDir(second).exists());
        assertFalse(albums.albumNameExists(second));

        // A fresh list shows only the first album, with its folder and row untouched, and tapping
        // it still opens the book on it.
        GridView again = open();
        assertEquals(1, again.getAdapter().getCount());
        assertTrue(new File(Fixtures.albumDir(first), "1.jpg").exists());
        assertTrue(albums.albumNameExists(first));
        assertEquals(first, tap(again, 0));
    }
}
