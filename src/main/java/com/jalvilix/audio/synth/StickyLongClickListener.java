/*
 * Long-press handler that inverts bankPending through setBankPending and shows the resulting field
 * value as "Sticky Mode: ON" or "OFF".
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class StickyLongClickListener implements View.OnLongClickListener {
    final ModulationPanel synth;

    StickyLongClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {
        synth.setBankPending(!synth.bankPending);
        CustomToggleButton button = (CustomToggleButton) view;
        button.setToolTip("Sticky Mode: " + (synth.bankPending ? "ON" : "OFF"));
        // Returning true consumes the press.
        return true;
    }
}
