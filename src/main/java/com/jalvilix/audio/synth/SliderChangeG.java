/*
 * Applies user drags of a seek bar to parameter 35 of the current voice, then sets the tooltip
 * from getVibratoDepthLabel and hands the parameter, the value and the bar to updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderChangeG extends EmptyVerticalSeekBarListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    SliderChangeG(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onProgressChanged(VerticalSeekBar vsb, int progress, boolean fromUser) {
        // Non-user changes are skipped, so moving the bar from code does not write back into the
        // voice.
        if (fromUser) {
            int value = progress;
            // Values above 127 wrap when narrowed, for example 128 becomes -128.
            byte level = (byte)value;
            NoteGridPart nq = editor.getCurrentVoice();
            editor.writeVoiceValue(editor.currentVoice, 35, level, false, 40);
            // The cast comes after the write, so a part of the wrong type still receives the value
            // before the exception is thrown.
            AudioSourceVoice voice = (AudioSourceVoice)nq.part;
            String tt = voice.getVibratoDepthLabel(level);
            this.seekBar.setTooltipText(tt);
            editor.updateBar(nq, 35, level, vsb);
        }
    }
}
