/*
 * A long press opens the owner's link dialog and returns true, so the press is consumed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class HoldLongClickListener implements View.OnLongClickListener {

    final BaseScreen owner;

    HoldLongClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showLinkDialog();
        return true;
    }
}
