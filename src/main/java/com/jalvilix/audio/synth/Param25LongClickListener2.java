/*
 * On long click, replays a user change to 25 through the slider's seek listener and refreshes the
 * panel's controls. It then labels the tooltip with the current voice's filter-1 resonance text
 * for 25.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Long click listener that resets parameter 33 of a voice to 25.
 */
class Param25LongClickListener2 implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param25LongClickListener2(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public boolean onLongClick(View v) {
        slider.getSeekListener().onProgressChanged(slider, 25, true);
        panel.updateControls(false);
        NoteGridPart channel = panel.getCurrentVoice();
        // Requires the current voice's part to be an AudioSourceVoice; any other type throws
        // ClassCastException.
        slider.setTooltipText(((AudioSourceVoice) channel.part).getFilter1ResonanceLabel(25));
        return true;
    }
}
