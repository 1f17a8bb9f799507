/*
 * Click listener that calls reset on the owner's displayHelper; it keeps no state of its own.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    ResetClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.displayHelper.reset();
    }
}
