/*
 * Writes user drags of a seek bar to parameter 52 of the current voice as a byte, shows the number
 * as plain text in the tooltip, and then calls updateBar with the same parameter and value.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;

class SliderChangeText52 extends EmptyVerticalSeekBarListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    SliderChangeText52(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onProgressChanged(VerticalSeekBar vsb, int progress, boolean fromUser) {
        if (fromUser) {
            int value = progress;
            // A progress above 127 wraps when narrowed, for example 140 becomes -116.
            byte level = (byte)value;
            editor.writeVoiceValue(editor.currentVoice, 52, level, false, 93);
            // The text comes from the byte, so the tooltip matches what was written rather than
            // the bar's raw int.
            this.seekBar.setTooltipText(String.valueOf(level));
            NoteGridPart nq = editor.getCurrentVoice();
            editor.updateBar(nq, 52, level, vsb);
        }
    }
}
