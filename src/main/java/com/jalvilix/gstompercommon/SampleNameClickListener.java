/*
 * Click handler for one sample index that opens the owner's name dialog for that index, passing
 * null and the string BaseScreen.formatValueHex builds from the index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SampleNameClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    SampleNameClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        final String formattedValue = BaseScreen.formatValueHex(index);
        owner.showSampleNameDialog(index, null, formattedValue);
    }
}
