/*
 * Inverts bypassFlag on long press, then refreshes the left panel and writes the new state into
 * the button's tooltip, consuming the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class KbHoldLongClickListener2 implements View.OnLongClickListener {
    final ModulationPanel synth;

    KbHoldLongClickListener2(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {
        synth.bypassFlag = !synth.bypassFlag;
        // Only a change from true to false releases sustain and sends automation; setting the flag
        // skips both calls.
        if (!synth.bypassFlag) {
            synth.releaseSustain();
            synth.sendAutomation();
        }
        synth.refreshLeftPanelState();
        CustomButton button = (CustomButton) view;
        button.setToolTip("KB Hold: " + (synth.bypassFlag ? "ON" : "OFF"));
        return true;
    }
}
