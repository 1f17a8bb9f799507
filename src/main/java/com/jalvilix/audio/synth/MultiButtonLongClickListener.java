/*
 * Long-click handler for a ModulationPanel: it runs handleCommand2 on the panel's current step
 * column, may relabel the clicked button, and reports the command's result as the consumed flag.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

/**
 * Long-click handler that toggles multi-mute for the current step column.
 */
class MultiButtonLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    MultiButtonLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean focusSecondIn = panel.handleCommand2(panel.currentStep2);
        // A tooltip is shown only for columns 0 and 1.
        switch (panel.currentStep2) {
            case 0:
            case 1: {
                ((CustomButton) v).setToolTip("Multi-Mute: " + (panel.sourceGroup.linked ? "ON" : "OFF"));
                break;
            }
        }
        // Returns the toggle result, so the long click is consumed only when that result is true.
        return focusSecondIn;
    }
}
