/*
 * Long-press handler that moves the panel to its next entry and returns true, consuming the press
 * so no click follows.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class NextEntryLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    NextEntryLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) { panel.nextEntry(); return true;
    }
}
