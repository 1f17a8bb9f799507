/*
 * For user moves only, writes the slider value as parameter 33 of the current voice, passing false
 * and 2 as the remaining arguments. It then labels the tooltip with that voice's filter-1
 * resonance text and has the panel update the bar for parameter 33.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Seek listener for parameter 33 of a voice.
 */
class Param33SeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param33SeekListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Narrowing keeps the low eight bits, so progress 200 is written and labelled as -56.
            byte value = (byte) progress;
            // The voice is fetched once and reused for the label and updateBar.
            NoteGridPart channel = panel.getCurrentVoice();
            panel.writeVoiceValue(panel.currentVoice, 33, value, false, 2);
            slider.setTooltipText(((AudioSourceVoice) channel.part).getFilter1ResonanceLabel(value));
            panel.updateBar(channel, 33, value, seekBar);
        }
    }
}
