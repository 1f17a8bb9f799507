/*
 * Holds one index and, on each click, hands it to the activity's restoreLayoutSelection without
 * touching any dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

final class ActivitySlotClickListener implements View.OnClickListener {

    final GstomperBaseActivity activity;
    final int index;

    ActivitySlotClickListener(GstomperBaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.restoreLayoutSelection(index);
    }
}
