/*
 * Toggles the current voice's track flag on long press, labels the button "Input: 2" for a true
 * result or "Input: 1" otherwise, and consumes the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class InputLongClickListener2 implements View.OnLongClickListener {
    final ModulationPanel synth;

    InputLongClickListener2(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean flag = synth.toggleTrackFlag(synth.currentVoice);
        ((CustomButton) view).setToolTip("Input: " + (flag ? "2" : "1"));
        return true;
    }
}
