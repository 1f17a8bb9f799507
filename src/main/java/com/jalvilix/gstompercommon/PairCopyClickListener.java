/*
 * Click handler that opens the owner's sample export menu with the two values fixed at
 * construction, in the order first, second.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PairCopyClickListener implements View.OnClickListener {

    final int first;
    final int second;
    final GstomperDialogs owner;

    PairCopyClickListener(GstomperDialogs owner, int first, int second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        owner.showSampleExportMenu(first, second);
    }
}
