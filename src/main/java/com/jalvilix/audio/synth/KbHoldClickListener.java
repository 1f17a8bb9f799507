/*
 * On click, releases sustain and sends automation; if the hold bypass flag was set, it also clears
 * it, refreshes the left panel and updates the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class KbHoldClickListener implements View.OnClickListener {
    final ModulationPanel synth;

    KbHoldClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        synth.releaseSustain();
        synth.sendAutomation();
        if (synth.bypassFlag) {
            synth.bypassFlag = false;
            synth.refreshLeftPanelState();
            CustomButton button = (CustomButton) view;
            // bypassFlag was just cleared, so this tooltip always reads "KB Hold: OFF".
            button.setToolTip("KB Hold: " + (synth.bypassFlag ? "ON" : "OFF"));
        }
    }
}
