/*
 * Applies user drags of a seek bar to parameter 34 of the current voice. It then labels the
 * tooltip with getVibratoRateLabel and passes the parameter, the value and the bar to updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderChangeE extends EmptyVerticalSeekBarListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    SliderChangeE(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onProgressChanged(VerticalSeekBar vsb, int progress, boolean fromUser) {
        // Changes with fromUser false are ignored, so only drags and the long-press resets reach
        // the voice.
        if (fromUser) {
            int value = progress;
            // Narrowing to byte keeps 0 to 127 unchanged, but 200 would wrap to -56.
            byte level = (byte)value;
            NoteGridPart nq = editor.getCurrentVoice();
            editor.writeVoiceValue(editor.currentVoice, 34, level, false, 39);
            // The current part must be an AudioSourceVoice, or ClassCastException is thrown after
            // the value was already written.
            AudioSourceVoice voice = (AudioSourceVoice)nq.part;
            String tt = voice.getVibratoRateLabel(level);
            this.seekBar.setTooltipText(tt);
            editor.updateBar(nq, 34, level, vsb);
        }
    }
}
