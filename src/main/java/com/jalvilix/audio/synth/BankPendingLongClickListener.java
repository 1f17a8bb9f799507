/*
 * Long-press handler that flips bankPending through setBankPending, then shows the resulting state
 * as the button's Sticky Mode tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class BankPendingLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    BankPendingLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        // The tooltip reads bankPending after this call, so it shows whatever setBankPending
        // stored.
        panel.setBankPending(!panel.bankPending);
        ((CustomToggleButton) v).setToolTip("Sticky Mode: " + (panel.bankPending ? "ON" : "OFF"));
        return true;
    }
}
