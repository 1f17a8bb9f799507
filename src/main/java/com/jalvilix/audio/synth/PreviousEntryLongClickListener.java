/*
 * Long-press handler that moves the panel to its previous entry and returns true, consuming the
 * press so no click follows.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class PreviousEntryLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    PreviousEntryLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) { panel.previousEntry(); return true;
    }
}
