/*
 * Long press resets parameter 24 to 20 by feeding that value, flagged as a user change, through
 * the bar's refreshThumb result, then refreshes the mixer controls and shows the release label for
 * 20.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param24LongClickListener implements View.OnLongClickListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param24LongClickListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
        this.mixer = mixer;
        this.bar = seekBar;
    }

    @Override
    public boolean onLongClick(View view) {
        bar.refreshThumb().onProgressChanged(bar, 20, true);
        mixer.updateControls(false);
        NoteGridPart part = mixer.getCurrentVoice();
        bar.setTooltipText(((AudioSourceVoice) part.part).getEnv2ReleaseLabel(20));
        // Returning true consumes the long press.
        return true;
    }
}
