package com.melneria.snap.photo.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files, screens and touches that the tests share. */
public final class Fixtures {

    private Fixtures() {
    }

    /** A solid JPEG picture of the given size. */
    public static File jpeg(File dir, String name, int width, int height, int color) throws IOException {
        // The mkdirs result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy. Tests compare whole files or sizes, never exact pixel
            // colours.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static File albumDir(String album) {
        // An empty album name gives the Albums folder itself.
        return new File(Environment.getExternalStorageDirectory(), ".PhotoAlbum/Albums/" + album);
    }

    /** The editor on a 400 x 300 photo, as the album screens open it. */
    public static MasterActivity openEditor() throws IOException {
        // The 400 x 300 photo sits outside any album folder.
        File photo = jpeg(Environment.getExternalStorageDirectory(), "photo.jpg", 400, 300, 0xFF3366CC);
        Intent intent = new Intent().putExtra("mImageUri", photo.getPath());
        return Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
    }

    /**
     * Sends a touch to the view: the action (with its pointer index) and one x, y pair a finger.
     */
    public static boolean touch(View view, int action, float... xy) {
        // Pointer ids run 0, 1 and so on in pair order. An odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time. The trailing arguments are metaState 0, buttonState
        // 0, x and y precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        return view.dispatchTouchEvent(event);
    }

    /** The second finger's down or up. */
    public static int second(int action) {
        // Puts pointer index 1 into the action's index bits. For example, ACTION_POINTER_DOWN (5)
        // becomes 5 | 1 << 8 = 261.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }
}
