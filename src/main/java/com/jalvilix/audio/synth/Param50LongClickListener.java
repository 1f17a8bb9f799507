/*
 * On long click, replays a user change to 50 through the slider's seek listener and refreshes the
 * panel's controls. It then labels the tooltip with the current voice's filter-2 cutoff text for
 * 50.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Long click listener that resets parameter 58 of a voice to 50.
 */
class Param50LongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param50LongClickListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public boolean onLongClick(View v) {
        slider.getSeekListener().onProgressChanged(slider, 50, true);
        panel.updateControls(false);
        NoteGridPart channel = panel.getCurrentVoice();
        // Requires the current voice's part to be an AudioSourceVoice; any other type throws
        // ClassCastException.
        slider.setTooltipText(((AudioSourceVoice) channel.part).getFilter2CutoffLabel(50));
        return true;
    }
}
