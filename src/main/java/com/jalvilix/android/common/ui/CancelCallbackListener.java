/*
 * Adapts an ActionCallback to a dialog cancel listener; in ScreenBase the Cancel button reaches it
 * through dialog.cancel().
 */
package com.jalvilix.android.common.ui;

import android.content.DialogInterface;

import com.jalvilix.core.ActionCallback;

final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    final ActionCallback callback;

    CancelCallbackListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onAction();
    }
}
