/*
 * Writes user moves of this slider to parameter 25 of the current voice, shows the raw value as
 * the tooltip, and forwards it to mixer.updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param25SeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param25SeekListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
        this.mixer = mixer;
        this.bar = seekBar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            byte level = (byte) progress;
            mixer.writeVoiceValue(mixer.currentVoice, 25, level, false, 5);
            // The tooltip prints the narrowed byte, so a progress of 200 would show -56.
            bar.setTooltipText(String.valueOf(level));
            NoteGridPart part = mixer.getCurrentVoice();
            mixer.updateBar(part, 25, level, seekBar);
        }
    }
}
