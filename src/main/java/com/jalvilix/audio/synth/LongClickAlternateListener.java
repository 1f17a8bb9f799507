/*
 * Long-press handler that steps the panel back to its previous entry and returns true, so no click
 * follows the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class LongClickAlternateListener implements View.OnLongClickListener {

    final ModulationPanel owner;

    LongClickAlternateListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.previousEntry();
        return true;
    }

}
