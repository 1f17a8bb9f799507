/*
 * Long press resets parameter 17 to 55 by feeding that value, flagged as a user change, through
 * the bar's refreshThumb result, then refreshes the mixer controls and shows the decay label for
 * 55.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param17LongClickListener implements View.OnLongClickListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param17LongClickListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
        this.mixer = mixer;
        this.bar = seekBar;
    }

    @Override
    public boolean onLongClick(View view) {
        bar.refreshThumb().onProgressChanged(bar, 55, true);
        mixer.updateControls(false);
        NoteGridPart part = mixer.getCurrentVoice();
        bar.setTooltipText(((AudioSourceVoice) part.part).getEnv1DecayLabel(55));
        // Returning true consumes the long press.
        return true;
    }
}
