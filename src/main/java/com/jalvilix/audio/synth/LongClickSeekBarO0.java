/*
 * A long press drives the seek bar to 0 as a user change through refreshThumb's result, refreshes
 * the editor's controls, and shows getEnv1AttackLabel(0) as the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class LongClickSeekBarO0 implements OnLongClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    LongClickSeekBarO0(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onLongClick(View v) {
        // fromUser true lets a listener such as SliderChangeO, which ignores programmatic changes,
        // write 0 to the voice.
        seekBar.refreshThumb().onProgressChanged(seekBar, 0, true);
        editor.updateControls(false);

        // update displayed parameter text
        NoteGridPart nq = editor.getCurrentVoice();
        AudioSourceVoice voice = (AudioSourceVoice)nq.part;
        String tt = voice.getEnv1AttackLabel(0);
        seekBar.setTooltipText(tt);

        // Returning true consumes the long press.
        return true;
    }
}
