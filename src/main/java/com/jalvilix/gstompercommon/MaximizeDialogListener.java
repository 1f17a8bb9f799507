package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.content.DialogInterface;

/*
 * Show listener that makes a dialog fullscreen and full size.
 */
class MaximizeDialogListener implements DialogInterface.OnShowListener {

    /**
     * Host application.
     */
    final GstBaseApplication application;

    /**
     * Dialog to maximize.
     */
    final Dialog dialog;

    /**
     * Creates a maximize dialog listener
     *
     * @param application host application
     * @param dialog dialog to maximize
     */
    MaximizeDialogListener(GstBaseApplication application, Dialog dialog) {
        this.application = application;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; -1 is MATCH_PARENT for width and
        // height.
        this.dialog.getWindow().setFlags(1024, 1024);
        this.dialog.getWindow().setLayout(-1, -1);
    }
}
