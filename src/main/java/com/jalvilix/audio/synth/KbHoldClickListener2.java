/*
 * Every click calls releaseSustain and sendAutomation first; only when bypassFlag was set is it
 * cleared and the left panel and tooltip refreshed.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class KbHoldClickListener2 implements View.OnClickListener {
    final ModulationPanel synth;

    KbHoldClickListener2(ModulationPanel synth) {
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
            // The flag was set to false just above, so the text here is always "KB Hold: OFF".
            button.setToolTip("KB Hold: " + (synth.bypassFlag ? "ON" : "OFF"));
        }
    }
}
