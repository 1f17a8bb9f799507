/*
 * Long-press handler that flips the panel's auto-init flag through setAutoInit and shows the
 * resulting state as an ON/OFF tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class AutoInitLongClickListener3 implements View.OnLongClickListener {
    final ModulationPanel synth;

    AutoInitLongClickListener3(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {
        synth.setAutoInit(!synth.enabled2, view.getContext());
        CustomToggleButton button = (CustomToggleButton) view;
        // enabled2 is read after setAutoInit returns, so the tooltip shows whatever state that
        // call left.
        button.setToolTip("Auto-Init Steps: " + (synth.enabled2 ? "ON" : "OFF"));
        // Returning true consumes the long press.
        return true;
    }
}
