/*
 * Opens the share screen on a JPEG whose path is in the ImageUri extra, then checks the picture it
 * shows and the intents its buttons start. shown reads the displayed bitmap back out of the
 * ImageView. Each share button is expected to wrap an ACTION_SEND of the page in a chooser. The
 * named apps are expected to show a toast when no app takes the intent.
 */
package com.melneria.snap.photo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static ShareActivity open(File page) {
        Intent intent = new Intent().putExtra("ImageUri", page.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static Bitmap shown(ShareActivity share) {
        return ((BitmapDrawable) ((ImageView) share.findViewById(R.id.shareImaege)).getDrawable()).getBitmap();
    }

    @Test
    public void showsThePageFittedToTheScreenWidth() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // the screen is 320 pixels wide
        Bitmap wide = shown(open(Fixtures.jpeg(dir, "wide.jpg", 600, 300, 0xFF0000FF)));
        // Both results fit a 320 x 320 box with the aspect ratio kept: 600 x 300 scales by 320/600
        // to 320 x 160, and 1000 x 2000 scales by min(320/1000, 320/2000) = 0.16 to 160 x 320.
        assertEquals(320, wide.getWidth());
        assertEquals(160, wide.getHeight());
        Bitmap tall = shown(open(Fixtures.jpeg(dir, "tall.jpg", 1000, 2000, 0xFF0000FF)));
        assertEquals(160, tall.getWidth());
        assertEquals(320, tall.getHeight());
    }

    @Test
    public void sharesToEachAppOrTellsItIsMissing() throws Exception {
        File page = Fixtures.jpeg(Environment.getExternalStorageDirectory(), "page.jpg", 100, 100, 0xFF0000FF);
        ShareActivity share = open(page);
        int[] buttons = {R.id.share_facebook, R.id.share_whatup, R.id.share_instagram, R.id.share_other};
        // The last button shares to any app, so its send intent names no package.
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            // Every button sends the same page, as a file uri in EXTRA_STREAM.
            assertEquals(Uri.fromFile(page), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // where no app takes the intent, the named apps tell so
        shadowOf(share.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves fails, so this
        // click takes the missing-app path.
        share.findViewById(R.id.share_whatup).performClick();
        assertEquals("whatsapp is not installed in your device !", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btn_shareBack).performClick();
        assertTrue(share.isFinishing());
    }
}
