/*
 * On a tap, puts the seek bar's value into its tooltip as text from the current voice's
 * getEnv1AttackLabel; it does not move the bar or write any parameter.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ClickSeekBarO implements OnClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    ClickSeekBarO(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        NoteGridPart nq = editor.getCurrentVoice();
        int progress = this.seekBar.getValue();
        // The cast throws ClassCastException if the current part is not an AudioSourceVoice.
        AudioSourceVoice voice = (AudioSourceVoice)nq.part;
        // Uses the int from the bar directly, whereas the matching slider listener first narrows
        // it to byte.
        String tt = voice.getEnv1AttackLabel(progress);
        this.seekBar.setTooltipText(tt);
    }
}
