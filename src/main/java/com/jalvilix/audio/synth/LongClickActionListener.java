/*
 * Long-press handler that advances the panel to its next entry and returns true, so no click
 * follows the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class LongClickActionListener implements View.OnLongClickListener {

    final ModulationPanel owner;

    LongClickActionListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.nextEntry();
        return true;
    }

}
