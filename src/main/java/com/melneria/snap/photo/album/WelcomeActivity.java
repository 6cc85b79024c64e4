/*
 * Home screen with two buttons: one opens the album list, the other opens album creation once read
 * access to external storage is granted. On creation it makes the hidden app folder whose Albums
 * subfolder the album list scans. Permission handling runs through request code 112: a missing
 * grant either shows a dialog leading to the app's settings page or asks the system, and the
 * result callback then opens album creation or shows that dialog again.
 */
package com.melneria.snap.photo.album;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/."+ getString(R.string.app_name));
        // mkdir makes only this one level and returns false if the folder already exists, so later
        // launches leave it as it is.
        myDir.mkdir();

        Environment.getExternalStorageState();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                // Below API 23 storage permission is granted at install, so the runtime check runs
                // only on newer versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // A due rationale means the user has refused before, so the settings
                        // dialog is shown instead of a new request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDialog();
                        } else {
                            // 112 is the request code matched in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                        }
                    } else {
                        openAlbumSelection();
                    }
                } else {
                    openAlbumSelection();
                }
                break;
            case R.id.btn_view:
                startActivity(new Intent(this, ViewAlbumListActivity.class));
                break;
        }
    }

    private void openAlbumSelection() {
        Intent intent = new Intent(this, AlbumSelectionActivity.class);
        startActivity(intent);
    }

    private void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // Not cancelable, so back or an outside tap cannot dismiss it; only its two buttons close
        // it.
        dialog.setCancelable(false);

        dialog.findViewById(R.id.btn_permission_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.btn_permission_dialog_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's system details page, where the user can grant storage access by
                // hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", WelcomeActivity.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Storage starts as its current state, so an interrupted request with empty arrays does not
        // count as granted; only the entries returned overwrite it.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));

        // Each returned permission overwrites its entry; after a grant, permissions holds
        // READ_EXTERNAL_STORAGE and grantResults holds PERMISSION_GRANTED (0), so the check below
        // opens album creation, while -1 (denied) brings the dialog back.
        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);

        switch (requestCode) {
            case 112:
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openAlbumSelection();
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }
}
