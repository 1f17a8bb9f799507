/*
 * On a long press, resets the seek bar to 50 through the object refreshThumb returns, marked as a
 * user change. It then refreshes the editor's controls and labels the tooltip with
 * getArpRateLabel(50).
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderLongClickDefault50 implements OnLongClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    SliderLongClickDefault50(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onLongClick(View v) {
        // Passing true makes listeners that ignore non-user changes write 50 to the voice.
        seekBar.refreshThumb().onProgressChanged(seekBar, 50, true);
        editor.updateControls(false);

        // update displayed parameter text
        NoteGridPart nq = editor.getCurrentVoice();
        AudioSourceVoice voice = (AudioSourceVoice)nq.part;
        String tt = voice.getArpRateLabel(50);
        seekBar.setTooltipText(tt);

        // Returning true consumes the long press.
        return true;
    }
}
