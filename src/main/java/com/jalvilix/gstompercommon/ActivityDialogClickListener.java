/*
 * Click handler for one entry in a dialog. It passes its fixed index to the activity's
 * restoreLayoutSelection, then dismisses the dialog that holds the entry.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

final class ActivityDialogClickListener implements View.OnClickListener {

    final GstomperBaseActivity activity;
    final int index;
    final Dialog dialog;

    ActivityDialogClickListener(GstomperBaseActivity activity, int index,
                                  Dialog dialog) {
        this.activity = activity;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.restoreLayoutSelection(index);
        dialog.dismiss();
    }
}
