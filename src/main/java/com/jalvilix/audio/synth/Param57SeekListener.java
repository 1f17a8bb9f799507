/*
 * For user moves only, writes the slider value as parameter 57 of the current voice, passing false
 * and 101 as the remaining arguments. It shows the written number as the tooltip, then has the
 * panel update the bar for parameter 57.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Seek listener for parameter 57 of a voice.
 */
class Param57SeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param57SeekListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Narrowing keeps the low eight bits, so progress 200 is written as -56 and the
            // tooltip reads "-56".
            byte value = (byte) progress;
            panel.writeVoiceValue(panel.currentVoice, 57, value, false, 101);
            slider.setTooltipText(String.valueOf(value));
            // Fetched after the write; no cast is needed because the label here is the plain
            // number.
            NoteGridPart channel = panel.getCurrentVoice();
            panel.updateBar(channel, 57, value, seekBar);
        }
    }
}
