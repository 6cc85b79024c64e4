/*
 * Drives the album picking screen under Robolectric, after laying down a stored album with its
 * folder and a second folder with no database row. The tests tap the grid or fill in the new-album
 * dialog, then check the image pick request that follows and the album name handed on in
 * AlbumUtils.albumName. A picked image must be copied to AlbumUtils.tempImageFile before the
 * editor opens. assertAsksForImage is shared by the tests: it checks the pending pick request and
 * then clears it, so each later check sees only newer intents.
 */
package com.melneria.snap.photo.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.melneria.snap.photo.album.utils.AlbumUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectionActivityTest {

    private AlbumSelectionActivity selection;

    @Before
    public void openWithStoredAlbum() throws Exception {
        // Storage must read as mounted so the album folders under the external storage directory
        // can be made and listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Album home = new Album();
        home.setAlbumId("1");
        home.setAlbumName("Home");
        new AlbumDbHelper(RuntimeEnvironment.getApplication()).insertAlbum(home);
        Fixtures.jpeg(Fixtures.albumDir("Home"), "1.jpg", 10, 10, 0xFF000000);
        // Stray has a folder but no database row, unlike Home; the first test expects the screen
        // to have removed that folder by the time setup returns.
        Fixtures.jpeg(Fixtures.albumDir("Stray"), "1.jpg", 10, 10, 0xFF000000);
        // setup runs create, start and resume, so the grid is already filled when a test body
        // begins.
        selection = Robolectric.buildActivity(AlbumSelectionActivity.class).setup().get();
    }

    private Intent assertAsksForImage() {
        ShadowActivity.IntentForResult pick = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // 15 is the request code that the tests expect the screen to use for its image pick.
        assertEquals(15, pick.requestCode);
        // Without clearing, the same request would be returned again, and the null check after a
        // refused save could not tell old requests from new ones.
        shadowOf(selection).clearNextStartedActivities();
        return pick.intent;
    }

    private Intent tapAlbum() {
        ((GridView) selection.findViewById(R.id.grid_availabeAlbum)).performItemClick(null, 0, 0);
        return assertAsksForImage();
    }

    @Test
    public void listsStoredAlbumsOnlyAndATapAsksForAnImage() {
        GridView grid = (GridView) selection.findViewById(R.id.grid_availabeAlbum);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Home", ((File) grid.getAdapter().getItem(0)).getName());
        // The folder whose name has no database row is expected to be gone, so the grid shows only
        // stored albums.
        assertFalse(Fixtures.albumDir("Stray").exists());
        tapAlbum();
        assertEquals("Home", AlbumUtils.albumName);
    }

    @Test
    public void newAlbumNamesFollowTheRules() {
        selection.findViewById(R.id.btn_newAlbum).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.editText1);
        Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
        assertFalse(ok.isEnabled());
        for (String refused : new String[] {"2trip", "_trip", "tr#ip"}) {
            // A valid name is typed first, so each refusal proves the button switches off rather
            // than merely staying off: a leading digit, a leading underscore and a symbol are each
            // refused with an error.
            name.setText("Trip");
            name.setText(refused);
            assertFalse(refused, ok.isEnabled());
            assertTrue(refused, name.getError().length() > 0);
        }
        name.setText("  ");
        assertFalse(ok.isEnabled());

        // A name that is already stored passes the typing check, which enables OK; the duplicate
        // is caught only when OK is pressed, with an error and no image pick.
        name.setText("Home");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals("Album: Home already created...!!!", name.getError().toString());
        assertNull(shadowOf(selection).getNextStartedActivityForResult());

        // The spaces around " Trip " are trimmed, so the album name handed on is "Trip" and the
        // dialog closes before the pick.
        name.setText(" Trip ");
        ok.performClick();
        assertEquals("Trip", AlbumUtils.albumName);
        assertFalse(dialog.isShowing());
        assertAsksForImage();
    }

    @Test
    public void thePickedImageIsCopiedAndOpensTheEditor() throws Exception {
        File picked = Fixtures.jpeg(Environment.getExternalStorageDirectory(), "picked.jpg", 40, 30, 0xFF00FF00);
        // A cancelled pick starts nothing and leaves the screen open, ready for another tap.
        shadowOf(selection).receiveResult(tapAlbum(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(selection).getNextStartedActivity());
        assertFalse(selection.isFinishing());

        shadowOf(selection).receiveResult(tapAlbum(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent editor = shadowOf(selection).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is given the path of the copy rather than the picked uri, and the copy must
        // match the picked file byte for byte.
        assertEquals(AlbumUtils.tempImageFile.getPath(), editor.getStringExtra("mImageUri"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(AlbumUtils.tempImageFile.toPath()));
        assertTrue(selection.isFinishing());
    }
}
