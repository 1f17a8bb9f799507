/*
 * On a tap, refreshes the seek bar's tooltip with the current value as formatted by the voice's
 * getGlideRateLabel, leaving the value and the voice alone.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ClickSeekBarH implements OnClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    ClickSeekBarH(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        NoteGridPart nq = editor.getCurrentVoice();
        int progress = this.seekBar.getValue();
        // Requires the current voice's part to be an AudioSourceVoice; otherwise a
        // ClassCastException is thrown.
        AudioSourceVoice voice = (AudioSourceVoice)nq.part;
        // The same label method is used by the slider listener and the long-press reset, so all
        // three show matching text.
        String tt = voice.getGlideRateLabel(progress);
        this.seekBar.setTooltipText(tt);
    }
}
