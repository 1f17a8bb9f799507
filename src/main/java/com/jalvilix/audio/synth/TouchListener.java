package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.OnReleaseListener;

/**
 * On release, and only when activeBank is 0, writes 0 to parameter 61 of the current voice, the
 * opposite of the 100 written by ClickListener, then refreshes the active strip and controls.
 */
class TouchListener implements OnReleaseListener {
    final ModulationPanel synth;

    TouchListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onRelease(View view) {
        if (ModulationPanel.activeBank == 0) {
            synth.writeVoiceValue(synth.currentVoice, 61, (byte)0, false, 110);
            if (synth.activeControl != null) {
                synth.showStrip(synth.activeControl);
            }
            synth.updateControls(false);
        }
    }
}
