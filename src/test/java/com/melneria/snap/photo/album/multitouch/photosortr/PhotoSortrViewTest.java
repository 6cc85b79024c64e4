/*
 * Drives touches on the editor's page through Fixtures.touch, covering one-finger drags,
 * two-finger pinch and turn in the default mode, and per-axis scaling in the mode that toggleMode
 * switches to. It also covers the double-tap prompt that deletes an item. Each test starts from a
 * fresh editor, where the 400 x 300 photo is the page's only item.
 */
package com.melneria.snap.photo.album.multitouch.photosortr;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.melneria.snap.photo.album.Fixtures.second;
import static com.melneria.snap.photo.album.Fixtures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.melneria.snap.photo.album.Fixtures;
import com.melneria.snap.photo.album.R;
import com.melneria.snap.photo.album.multitouch.controller.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Gestures on the editor's page: the photo starts upright at the page's centre (160, 160). */
@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {

    private static final float DELTA = 0.001f;
    private PhotoSortrView view;
    private PhotoItem photo;

    @Before
    public void openEditor() throws Exception {
        view = (PhotoSortrView) Fixtures.openEditor().findViewById(R.id.photoSortr);
        photo = view.items.get(0);
    }

    @Test
    public void oneFingerDragsTheItemUnderIt() {
        // The finger lands on the photo and moves by (40, 30), so its centre goes from (160, 160)
        // to (200, 190).
        touch(view, ACTION_DOWN, 150, 150);
        touch(view, ACTION_MOVE, 190, 180);
        touch(view, ACTION_UP, 190, 180);
        assertEquals(200, photo.getX(), DELTA);
        assertEquals(190, photo.getY(), DELTA);
        // a finger off every item moves nothing
        touch(view, ACTION_DOWN, 5, 5);
        // A finger down at (5, 5) hits no item, so the move leaves the photo where it was.
        touch(view, ACTION_MOVE, 60, 60);
        assertEquals(200, photo.getX(), DELTA);
    }

    @Test
    public void pinchScalesAndTurnRotatesInModeOne() {
        float scale = photo.getScaleX();
        // The fingers start 80 apart and end 160 apart, so the span doubles and the scale doubles
        // on both axes.
        touch(view, ACTION_DOWN, 120, 160);
        touch(view, second(ACTION_POINTER_DOWN), 120, 160, 200, 160);
        touch(view, ACTION_MOVE, 80, 160, 240, 160);
        assertEquals(2 * scale, photo.getScaleX(), DELTA);
        assertEquals(2 * scale, photo.getScaleY(), DELTA);
        // a quarter turn of the two fingers about their midpoint
        touch(view, ACTION_MOVE, 160, 80, 160, 240);
        // The fingers go from a horizontal pair at y 160 to a vertical pair at x 160; their
        // midpoint stays at (160, 160), so the angle turns by a quarter and the centre does not
        // move.
        assertEquals(Math.PI / 2, photo.getAngle(), DELTA);
        assertEquals(160, photo.getX(), DELTA);
    }

    @Test
    public void modeTwoScalesAxesApartAndDoesNotTurn() {
        // Switches the view out of mode one before any touch.
        view.toggleMode();
        float scale = photo.getScaleX();
        // The fingers are 80 apart in x and 120 in y; only the x gap doubles, to 160, so only the
        // X scale doubles.
        touch(view, ACTION_DOWN, 120, 100);
        touch(view, second(ACTION_POINTER_DOWN), 120, 100, 200, 220);
        touch(view, ACTION_MOVE, 80, 100, 240, 220);
        assertEquals(2 * scale, photo.getScaleX(), DELTA);
        assertEquals(scale, photo.getScaleY(), DELTA);
        // Swapping the fingers' x positions would turn the photo in mode one, but here the angle
        // stays at 0.
        touch(view, ACTION_MOVE, 240, 100, 80, 220);
        assertEquals(0, photo.getAngle(), DELTA);
    }

    @Test
    public void doubleTapAsksAndYesDeletesTheItem() {
        // Two taps on the photo, with 100 ms of looper time after each so that delayed messages
        // can run.
        for (int tap = 0; tap < 2; tap++) {
            touch(view, ACTION_DOWN, 160, 160);
            touch(view, ACTION_UP, 160, 160);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The item stays on the page until Yes is pressed; the idle then runs the removal, which
        // was posted to the looper.
        assertEquals(1, view.items.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.items.isEmpty());
    }
}
