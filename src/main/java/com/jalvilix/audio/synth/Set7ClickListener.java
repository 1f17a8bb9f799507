/*
 * On click, hands the fixed byte 7 to the panel's setPrimaryValue; the listener keeps no state
 * beyond the panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Click listener that selects value 7.
 */
class Set7ClickListener implements View.OnClickListener {
    final ModulationPanel panel;

    Set7ClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setPrimaryValue((byte) 7);
    }
}
