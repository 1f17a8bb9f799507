/*
 * Wraps one runtime permission request for an Activity and routes the outcome to one of two
 * callbacks. The activity must forward its onRequestPermissionsResult call here, since only then
 * does a prompted request reach a callback. The Activity permission methods used exist from API 23
 * only.
 */
package com.jalvilix.android.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.jalvilix.core.ActionCallback;

@TargetApi(23)
public class PermissionRequest {
    Activity activity;
    ActionCallback grantedCallback;
    ActionCallback deniedCallback;
    int requestCode;
    String permission;

    public PermissionRequest(Activity activity, int requestCode, ActionCallback grantedCallback, ActionCallback deniedCallback) {
        this.activity = activity;
        this.requestCode = requestCode;
        // The request code also selects the permission: 1 is external-storage write, 2 is audio
        // recording, and any other code throws here.
        switch (requestCode) {
            case 1:
                permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 2:
                permission = android.Manifest.permission.RECORD_AUDIO;
                break;
            default:
                throw new RuntimeException("ERROR: Unsupported permission request: "+requestCode);
        }
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;
    }

    public boolean shouldShowRationale() {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public void requestPermission() {
        // An existing grant fires grantedCallback at once, during this call, and no dialog is
        // shown.
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            grantedCallback.onAction();
        } else {
            activity.requestPermissions(new String[] {permission}, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Only the first result is checked, because exactly one permission is requested. An
            // empty result array, as when the prompt is interrupted, counts as denied.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                grantedCallback.onAction();
            } else {
                deniedCallback.onAction();
            }
        }
    }

}
