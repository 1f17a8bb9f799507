/*
 * Long-press handler that inverts the hold bypass flag, refreshes the left panel and shows the new
 * state as an ON/OFF tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class KbHoldLongClickListener implements View.OnLongClickListener {
    final ModulationPanel synth;

    KbHoldLongClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {
        synth.bypassFlag = !synth.bypassFlag;
        // releaseSustain and sendAutomation run only on the change to false; turning the flag on
        // skips them.
        if (!synth.bypassFlag) {
            synth.releaseSustain();
            synth.sendAutomation();
        }
        synth.refreshLeftPanelState();
        CustomButton button = (CustomButton) view;
        button.setToolTip("KB Hold: " + (synth.bypassFlag ? "ON" : "OFF"));
        // Returning true consumes the long press.
        return true;
    }
}
