/*
 * On click, hands the fixed byte 6 to the panel's setPrimaryValue; the listener keeps no state
 * beyond the panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Click listener that selects value 6.
 */
class Set6ClickListener implements View.OnClickListener {
    final ModulationPanel panel;

    Set6ClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setPrimaryValue((byte) 6);
    }
}
