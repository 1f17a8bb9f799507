/*
 * A long press on a layer's input button toggles that index's track mute through the panel. The
 * tooltip then names input 2 when toggleTrackMute returns true and input 1 otherwise.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.engine2.StepSequencer;

class SecondInputLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final int index;

    SecondInputLongClickListener(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        // Indexes at or beyond defaultVoiceCount are left untouched, and the press is reported as
        // unhandled.
        if (index >= StepSequencer.defaultVoiceCount) {
            return false;
        }
        boolean muted = panel.toggleTrackMute(index);
        ((CustomButton)v).setToolTip("Input: " + (muted? "2" : "1"));
        return true;
    }

}
