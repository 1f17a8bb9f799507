/*
 * Applies user drags of a seek bar to parameter 36 of the current voice, sets the tooltip from
 * getGlideRateLabel, and passes the parameter, the value and the bar to updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderChangeSendH extends EmptyVerticalSeekBarListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    SliderChangeSendH(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onProgressChanged(VerticalSeekBar vsb, int progress, boolean fromUser) {
        // Programmatic changes are ignored, and LongClickSeekBar40 passes fromUser true so that
        // its reset is written.
        if (fromUser) {
            int value = progress;
            // A progress above 127 wraps when narrowed, for example 255 becomes -1.
            byte level = (byte)value;
            NoteGridPart nq = editor.getCurrentVoice();
            editor.writeVoiceValue(editor.currentVoice, 36, level, false, 43);
            // This cast throws ClassCastException when the current part is not an
            // AudioSourceVoice.
            AudioSourceVoice voice = (AudioSourceVoice)nq.part;
            String tt = voice.getGlideRateLabel(level);
            this.seekBar.setTooltipText(tt);
            editor.updateBar(nq, 36, level, vsb);
        }
    }
}
