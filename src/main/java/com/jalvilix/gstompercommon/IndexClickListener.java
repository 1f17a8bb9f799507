/*
 * Click handler that opens the owner's quick sample load with the index fixed when the listener
 * was created.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class IndexClickListener implements View.OnClickListener {

    final int index;
    final GstomperDialogs owner;

    IndexClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        owner.showSampleLoadQuick(index);
    }
}
