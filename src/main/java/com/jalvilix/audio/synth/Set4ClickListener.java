/*
 * On click, hands the fixed byte 4 to the panel's setPrimaryValue; the listener keeps no state
 * beyond the panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Click listener that selects value 4.
 */
class Set4ClickListener implements View.OnClickListener {
    final ModulationPanel panel;

    Set4ClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setPrimaryValue((byte) 4);
    }
}
