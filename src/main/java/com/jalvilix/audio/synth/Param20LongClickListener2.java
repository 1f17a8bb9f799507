/*
 * On long click, replays a user change to 20 through the slider's seek listener and refreshes the
 * panel's controls. It then labels the tooltip with the current voice's env3 release text for 20.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Long click listener that resets parameter 56 of a voice to 20.
 */
class Param20LongClickListener2 implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param20LongClickListener2(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public boolean onLongClick(View v) {
        slider.getSeekListener().onProgressChanged(slider, 20, true);
        panel.updateControls(false);
        NoteGridPart channel = panel.getCurrentVoice();
        // Requires the current voice's part to be an AudioSourceVoice; any other type throws
        // ClassCastException.
        slider.setTooltipText(((AudioSourceVoice) channel.part).getEnv3ReleaseLabel(20));
        return true;
    }
}
