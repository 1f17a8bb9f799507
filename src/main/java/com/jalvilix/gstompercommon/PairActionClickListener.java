/*
 * Click handler that passes both stored values, first then second, to the owner's
 * showSampleLoadMenu.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PairActionClickListener implements View.OnClickListener {

    final int first;
    final int second;
    final GstomperDialogs owner;

    PairActionClickListener(GstomperDialogs owner, int first, int second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        owner.showSampleLoadMenu(first, second);
    }
}
