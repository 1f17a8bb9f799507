/*
 * Applies user moves of this slider to parameter 21 of the current voice, relabels the bar with
 * the env2 attack text, and passes the same value to mixer.updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param21SeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param21SeekListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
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
            mixer.writeVoiceValue(mixer.currentVoice, 21, level, false, 6);
            bar.setTooltipText(((AudioSourceVoice) part.part).getEnv2AttackLabel(level));
            mixer.updateBar(part, 21, level, seekBar);
        }
    }
}
