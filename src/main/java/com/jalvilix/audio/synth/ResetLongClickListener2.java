/*
 * Long-press handler that puts the bar back to 51, sending it through the bar's listener as a user
 * change, then refreshes the panel's controls and the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class ResetLongClickListener2 implements View.OnLongClickListener {
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    ResetLongClickListener2(ModulationPanel ownerIn, VerticalSeekBar seekBarIn) {
        this.owner = ownerIn;
        this.seekBar = seekBarIn;
    }

    @Override
    public boolean onLongClick(View view) {
        // Passing true as fromUser makes the listener write to the voice just as a drag would,
        // rather than ignore the change.
        this.seekBar.refreshThumb().onProgressChanged(this.seekBar, 51, true);
        this.owner.updateControls(false);
        NoteGridPart voice = this.owner.getCurrentVoice();
        // The label is built for 51 and the current mode; the cast throws unless the voice's part
        // is an AudioSourceVoice.
        this.seekBar.setTooltipText(((AudioSourceVoice) voice.part).getLfoRateLabel(this.owner.modeIndex, 51));
        return true;
    }
}
