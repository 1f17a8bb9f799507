/*
 * Click handler that clears the owner's pattern at the index fixed when the listener was built.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ChooseSlotListener implements View.OnClickListener {

    final int index;
    final GstomperDialogs owner;

    ChooseSlotListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        owner.clearPattern(index);
    }
}
