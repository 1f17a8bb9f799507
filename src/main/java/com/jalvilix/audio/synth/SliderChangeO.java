/*
 * Applies user drags of a seek bar to parameter 16 of the current voice, labels the tooltip with
 * getEnv1AttackLabel, and then calls updateBar with the same parameter and value.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderChangeO extends EmptyVerticalSeekBarListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    SliderChangeO(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onProgressChanged(VerticalSeekBar vsb, int progress, boolean fromUser) {
        // Only user changes pass this check; LongClickSeekBarO0 reaches this branch by passing
        // fromUser true.
        if (fromUser) {
            int value = progress;
            // The int is narrowed to byte, so 0 to 127 pass unchanged while 150 would become -106.
            byte level = (byte)value;
            NoteGridPart nq = editor.getCurrentVoice();
            editor.writeVoiceValue(editor.currentVoice, 16, level, false, 13);
            // The current part must be an AudioSourceVoice, or this cast throws
            // ClassCastException.
            AudioSourceVoice voice = (AudioSourceVoice)nq.part;
            String tt = voice.getEnv1AttackLabel(level);
            this.seekBar.setTooltipText(tt);
            editor.updateBar(nq, 16, level, vsb);
        }
    }
}
