/*
 * Long-press handler that calls toggleInput for the current track and labels the button with the
 * input it reports: true shows Input: 2 and false shows Input: 1.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class InputLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    InputLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean focusSecondIn = panel.toggleInput(panel.currentTrack);
        ((CustomButton) v).setToolTip("Input: " + (focusSecondIn ? "2" : "1"));
        return true;
    }
}
