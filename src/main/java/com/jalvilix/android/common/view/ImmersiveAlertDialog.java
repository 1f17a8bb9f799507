/*
 * Progress alert dialog that, on KitKat and later with soft keys and while its activity holds
 * window focus, is shown non-focusable with the activity decor view's system UI visibility copied
 * onto its own window, then made focusable again after super.show(). Otherwise it shows normally.
 */
package com.jalvilix.android.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.jalvilix.android.common.util.DisplayInfo;

public class ImmersiveAlertDialog extends ProgressAlertDialog {

    /**
     * Global switch read at each show(); setting it true sends every instance down the plain show
     * path.
     */
    public static boolean immersiveDisabled = false;
    Activity activity;

    public ImmersiveAlertDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    private void applyActivitySystemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    @Override
    public void show() {
        if (!immersiveDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                DisplayInfo.hasSoftKeys && activity.hasWindowFocus()) {
            // Failures here are swallowed so the dialog still shows.
            try {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                applyActivitySystemUiVisibility();
            } catch (Exception ex) {}
            super.show();
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } catch (Exception ex) {}
        } else {
            super.show();
        }
    }
}
