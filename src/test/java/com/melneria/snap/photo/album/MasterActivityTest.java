/*
 * Follows one album page from start to finish: an album is named, a picture is picked, stickers
 * are placed and moved, emoji text is added, and the page is saved and shared. A second page is
 * then made from the share screen. pick answers the pending image request with a fresh JPEG and
 * builds the editor from the intent that screen started. save confirms the save dialog and builds
 * the share screen from the intent the editor started. The album name typed in the dialog is
 * handed on through AlbumUtils.albumName, so both the save message and the target folder depend on
 * it.
 */
package com.melneria.snap.photo.album;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.melneria.snap.photo.album.Fixtures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melneria.snap.photo.album.multitouch.controller.PhotoItem;
import com.melneria.snap.photo.album.multitouch.photosortr.PhotoSortrView;
import com.melneria.snap.photo.album.snaptext.EmojiSpan;
import com.melneria.snap.photo.album.snaptext.EmojiTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    /** Answers the screen's image pick with a picture and returns the editor that it opens. */
    private static MasterActivity pick(Activity screen, int color) throws Exception {
        // Each pick rewrites picked.jpg; only the colour differs, so the two saved pages hold
        // different pictures.
        File picked = Fixtures.jpeg(Environment.getExternalStorageDirectory(), "picked.jpg", 400, 300, color);
        // The screen's own pending request is answered, with the picture as a file uri, just as
        // the picker app would answer it.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent editor = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(MasterActivity.class, editor).setup().get();
    }

    /** Saves the page with Yes and returns the share screen that opens on it. */
    private static ShareActivity save(MasterActivity editor) {
        editor.findViewById(R.id.btn_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("want to save this page in album - Trip?",
                ((TextView) dialog.findViewById(R.id.saveMessage)).getText().toString());
        dialog.findViewById(R.id.yesBtn).performClick();
        assertTrue(editor.isFinishing());
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    @Test
    public void newAlbumPageIsComposedSavedAndShared() throws Exception {
        AlbumDbHelper albums = new AlbumDbHelper(RuntimeEnvironment.getApplication());
        Album home = new Album();
        home.setAlbumId("1");
        home.setAlbumName("Home");
        // Home takes id 1, so the new album Trip is expected to get 2, the lowest free id.
        albums.insertAlbum(home);

        AlbumSelectionActivity selection = Robolectric.buildActivity(AlbumSelectionActivity.class).setup().get();
        selection.findViewById(R.id.btn_newAlbum).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("Trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        MasterActivity editor = pick(selection, 0xFF3366CC);
        PhotoSortrView page = (PhotoSortrView) editor.findViewById(R.id.photoSortr);
        // At first the picked photo is the page's only item, at index 0.
        assertEquals(1, page.items.size());

        // a sticker from one set is moved off the middle, one from another set lands in the middle
        GridView grid = (GridView) editor.findViewById(R.id.stickerGrid);
        // The sticker grid stays hidden until a set button fills it; item 1 of set 7 becomes page
        // item 1.
        assertEquals(View.GONE, grid.getVisibility());
        editor.findViewById(R.id.btn_sticker7).performClick();
        grid.performItemClick(null, 1, 1);
        PhotoItem sticker = page.items.get(1);
        // The sticker lands in the middle at (160, 160) on top of the photo, so the drag grabs the
        // sticker; moving the finger by (-100, -80) puts its centre at (60, 80).
        touch(page, ACTION_DOWN, 160, 160);
        touch(page, ACTION_MOVE, 60, 80);
        touch(page, ACTION_UP, 60, 80);
        editor.findViewById(R.id.btn_image10).performClick();
        grid.performItemClick(null, 0, 0);
        // The image from set 10 becomes the third item and also lands at the middle, x 160, which
        // the moved sticker no longer covers.
        assertEquals(3, page.items.size());
        assertEquals(160, page.items.get(2).getX(), 0.001);
        assertEquals(60, sticker.getX(), 0.001);
        assertEquals(80, sticker.getY(), 0.001);

        editor.findViewById(R.id.btn_text).performClick();
        EmojiTextActivity text = Robolectric.buildActivity(EmojiTextActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        EditText typed = (EditText) text.findViewById(R.id.editText1);
        typed.setText("Rome");
        // The cursor sits after "Rome", at 4, so the emoji is inserted at the end of the text.
        typed.setSelection(4);
        text.findViewById(R.id.textStickerBtn).performClick();
        ((GridView) text.findViewById(R.id.emojiGridView)).performItemClick(null, 0, 0);
        text.findViewById(R.id.textDoneBtn).performClick();
        // The emoji is carried in the text as one "." covered by a single EmojiSpan over indices 0
        // to 5.
        assertEquals("Rome.", editor.snapText.getText().toString());
        assertEquals(1, ((Spanned) editor.snapText.getText()).getSpans(0, 5, EmojiSpan.class).length);
        assertEquals(View.VISIBLE, editor.snapTextContainer.getVisibility());

        // After save, the Trip folder must hold exactly one JPEG, and the share screen must be
        // given its path.
        ShareActivity share = save(editor);
        File[] saved = Fixtures.albumDir("Trip").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), share.getIntent().getStringExtra("ImageUri"));
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The test expects the saved page to be a 280 x 280 JPEG, whatever the size of the picked
        // picture.
        assertEquals(280, jpeg.getWidth());
        assertEquals(280, jpeg.getHeight());
        // the lowest free id
        assertEquals("Trip", albums.getAlbum(2).getAlbumName());

        // a second page through the share screen lands after the first
        share.findViewById(R.id.createNewPage).performClick();
        // The share screen's new-page button asks for an image the same way, so pick can answer
        // it, and the new page is saved into Trip too.
        save(pick(share, 0xFFCC6633));
        String[] names = Fixtures.albumDir("Trip").list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        // The first page's name sorts first, and saving a second page adds no album row: id 3 is
        // absent and id 2 is still there.
        assertEquals(saved[0].getName(), names[0]);
        assertFalse(albums.albumIdExists("3"));
        assertNotNull(albums.getAlbum(2));
    }
}
