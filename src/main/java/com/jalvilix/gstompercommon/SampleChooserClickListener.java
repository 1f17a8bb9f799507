/*
 * Click handler that opens the owner's sample chooser for the sample index fixed when the listener
 * was created.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SampleChooserClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    SampleChooserClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.showSampleChooser(index);
    }
}
