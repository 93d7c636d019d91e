/*
 * Checks whether read and write external storage are both granted to an activity. If not, it shows
 * a dialog explaining why, then asks the system for both at once. The request uses code 100, so
 * the activity's onRequestPermissionsResult receives that code with the two permissions in this
 * order.
 */
package com.ralviria.foldergallery.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.lornevan.dslrvideomaker.R;

public class PermissionModelUtil {
    private static final int REQUEST_CODE = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public PermissionModelUtil(Activity activity) {
        this.activity = activity;
    }

    public boolean needPermissionCheck() {
        for (String permission : PERMISSIONS) {
            // Returns true at the first permission not granted, so false means both are granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void showPermissionExplanationThenAuthorization() {
        new AlertDialog.Builder(activity, R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(R.string.app_name)
                .setMessage(R.string.storage_permission_explanation)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is made only from the OK button, so dismissing the dialog
                        // any other way requests nothing.
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
                    }
                })
                .show();
    }
}
