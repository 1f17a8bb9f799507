/*
 * Click handler that opens the owner's sample save menu with the two values fixed at construction,
 * in the order first, second.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PairResetClickListener implements View.OnClickListener {

    final int first;
    final int second;
    final GstomperDialogs owner;

    PairResetClickListener(GstomperDialogs owner, int first, int second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        owner.showSampleSaveMenu(first, second);
    }
}
