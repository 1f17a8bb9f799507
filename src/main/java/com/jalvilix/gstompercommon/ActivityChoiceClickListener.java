/*
 * Click handler bound to one choice in a dialog. It saves its fixed index together with the owning
 * screen through the activity's savePanelSelection, then dismisses the dialog holding the choice.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

final class ActivityChoiceClickListener implements View.OnClickListener {

    final GstomperBaseActivity activity;
    final int index;
    final BaseScreen owner;
    final Dialog dialog;

    ActivityChoiceClickListener(GstomperBaseActivity activity, int index,
            BaseScreen owner, Dialog dialog) {
        this.activity = activity;
        this.index = index;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.savePanelSelection(index, owner);
        dialog.dismiss();
    }
}
