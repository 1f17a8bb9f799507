/*
 * Handles changes of the rate seek bar: with flag true it writes the value to parameter 37 of the
 * current voice, resyncs the arpeggiator when parameters 39 and 42 both equal 1, updates the
 * tooltip, then calls updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class SeekBarListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel synth;
    final VerticalSeekBar bar;

    SeekBarListener(ModulationPanel synth, VerticalSeekBar verticalSeekBar) {
        this.synth = synth;
        bar = verticalSeekBar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar verticalSeekBar, int i, boolean flag) {
        if (flag) {
            // Progress is narrowed to a byte, so values above 127 wrap negative.
            byte byte0 = (byte) i;
            NoteGridPart voice = synth.getCurrentVoice();
            synth.writeVoiceValue(synth.currentVoice, 37, byte0, false, 35);
            // The sync runs after the new value has been written, so the arpeggiator sees it.
            if (voice.part.getParameter(39) == 1 && voice.part.getParameter(42) == 1)
                ((AudioSourceVoice) voice.part).syncArpeggiator();
            bar.setTooltipText(((AudioSourceVoice) voice.part).getArpRateLabel(byte0));
            synth.updateBar(voice, 37, byte0, verticalSeekBar);
        }
    }
}
