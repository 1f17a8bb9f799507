/*
 * Applies user moves of this slider to parameter 17 of the current voice, relabels the bar with
 * the env1 decay text, and passes the same value to mixer.updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param17SeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param17SeekListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
        this.mixer = mixer;
        this.bar = seekBar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        // Changes with fromUser false are ignored, so setting progress from code writes nothing.
        if (fromUser) {
            // Narrowing keeps the low 8 bits: 100 stays 100, but 200 becomes -56.
            byte level = (byte) progress;
            NoteGridPart part = mixer.getCurrentVoice();
            mixer.writeVoiceValue(mixer.currentVoice, 17, level, false, 14);
            bar.setTooltipText(((AudioSourceVoice) part.part).getEnv1DecayLabel(level));
            mixer.updateBar(part, 17, level, seekBar);
        }
    }
}
