/*
 * Checks the welcome screen, which makes the hidden .PhotoAlbum folder when it opens. View opens
 * the album list. Create opens album selection only when READ_EXTERNAL_STORAGE is held. Otherwise
 * Create asks for the permission with request code 112, or shows the permission dialog when a
 * rationale is due. A refusal leads to a dialog whose settings button opens the app's details
 * page. next returns the class name of the latest started activity.
 */
package com.melneria.snap.photo.album;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private WelcomeActivity welcome;

    @Before
    public void open() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private String next() {
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void makesTheHiddenFolderAndViewOpensTheAlbumList() {
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".PhotoAlbum").isDirectory());
        welcome.findViewById(R.id.btn_view).performClick();
        assertEquals(ViewAlbumListActivity.class.getName(), next());
    }

    @Test
    public void createWithThePermissionOpensAlbumSelection() {
        // With the permission granted first, Create skips the request and goes straight to album
        // selection.
        shadowOf(welcome.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        welcome.findViewById(R.id.btn_create).performClick();
        assertEquals(AlbumSelectionActivity.class.getName(), next());
    }

    @Test
    public void createAsksForThePermissionAndARefusalLeadsToSettings() {
        welcome.findViewById(R.id.btn_create).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Without the permission, Create asks for it with code 112 and shows no dialog before the
        // answer comes.
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // A denial brings up the dialog; its settings button opens this package's details page and
        // dismisses the dialog.
        welcome.onRequestPermissionsResult(112, new String[] {READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_dialog_setting).performClick();
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", welcome.getPackageName(), null), settings.getData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A later grant for the same request code opens album selection directly.
        welcome.onRequestPermissionsResult(112, new String[] {READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(AlbumSelectionActivity.class.getName(), next());
    }

    @Test
    public void afterARefusalCreateShowsTheDialogThatCancels() {
        // When a rationale is due, Create shows the dialog instead of requesting; Cancel closes it
        // and starts nothing.
        shadowOf(welcome.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        welcome.findViewById(R.id.btn_create).performClick();
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
