/*
 * On click, hands the fixed byte 5 to the panel's setPrimaryValue; the listener keeps no state
 * beyond the panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Click listener that selects value 5.
 */
class Set5ClickListener implements View.OnClickListener {
    final ModulationPanel panel;

    Set5ClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setPrimaryValue((byte) 5);
    }
}
