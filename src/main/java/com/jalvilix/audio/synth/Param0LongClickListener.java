/*
 * On long click, replays a user change to 0 through whatever seek listener the slider holds and
 * refreshes the panel's controls. It then labels the tooltip with the current voice's env3 attack
 * text for 0.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Long click listener that resets parameter 53 of a voice to 0.
 */
class Param0LongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param0LongClickListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public boolean onLongClick(View v) {
        // Passing true as fromUser matters because the seek listeners here act only on user
        // changes.
        slider.getSeekListener().onProgressChanged(slider, 0, true);
        panel.updateControls(false);
        NoteGridPart channel = panel.getCurrentVoice();
        slider.setTooltipText(((AudioSourceVoice) channel.part).getEnv3AttackLabel(0));
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
