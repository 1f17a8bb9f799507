/*
 * Click handler bound to one slot index; when its view is tapped, it asks the owning dialogs
 * object to clear that pattern slot.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ClearSlotClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    ClearSlotClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.clearPatternSlot(index);
    }
}
