/*
 * Long-press handler that opens the PolyGridScreen's octave dialog and returns true, so Android
 * treats the long press as consumed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final PolyGridScreen owner;

    LongClickListener(PolyGridScreen ownerParam) {
        owner = ownerParam;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showOctaveDialog();
        return true;
    }
}
