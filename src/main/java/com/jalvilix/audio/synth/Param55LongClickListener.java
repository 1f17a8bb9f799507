/*
 * On long click, replays a user change to 55 through the slider's seek listener and refreshes the
 * panel's controls. It then labels the tooltip with the current voice's env3 decay text for 55.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Long click listener that resets parameter 54 of a voice to 55.
 */
class Param55LongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param55LongClickListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public boolean onLongClick(View v) {
        slider.getSeekListener().onProgressChanged(slider, 55, true);
        panel.updateControls(false);
        NoteGridPart channel = panel.getCurrentVoice();
        // Requires the current voice's part to be an AudioSourceVoice; any other type throws
        // ClassCastException.
        slider.setTooltipText(((AudioSourceVoice) channel.part).getEnv3DecayLabel(55));
        return true;
    }
}
