/*
 * On a long press of a track's input button, reads static parameter 0 of that track's part in the
 * current harmony and shows a tooltip naming input 2 or input 1.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.engine2.StepSequencer;

class InputLongClickListener3 implements View.OnLongClickListener {

    final ModulationPanel panel;
    final int index;

    InputLongClickListener3(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        // Indexes at or past StepSequencer.trackCount have no voice to read, so the long press is
        // reported as unhandled.
        if (index >= StepSequencer.trackCount) {
            return false;
        }
        // A value of exactly 1 selects the "2" label, and any other value shows "1".
        boolean muted = (panel.currentHarmony.voices[index].part.getStaticParameter(0) == 1);
        ((CustomButton)v).setToolTip("Input: " + (muted? "2" : "1"));
        return true;
    }

}
