/*
 * A click passes the index fixed at construction to the activity's restoreLayoutSelection; no
 * dialog is involved, so nothing is dismissed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

final class ActivityIndexClickListener implements View.OnClickListener {

    final GstomperBaseActivity activity;
    final int index;

    ActivityIndexClickListener(GstomperBaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.restoreLayoutSelection(index);
    }
}
