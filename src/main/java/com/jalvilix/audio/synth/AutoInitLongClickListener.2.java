/*
 * Long-press handler that flips the auto-init setting by passing the negation of enabled2 to
 * setAutoInit, then shows the resulting state in the button's tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class AutoInitLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    AutoInitLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        // The tooltip reads enabled2 after this call, so it shows whatever setAutoInit stored.
        panel.setAutoInit(!panel.enabled2, v.getContext());
        ((CustomToggleButton) v).setToolTip("Auto-Init Steps: " + (panel.enabled2 ? "ON" : "OFF"));
        return true;
    }
}
