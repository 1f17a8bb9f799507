/*
 * Seek-bar listener that, on user drags, writes the bar into the current voice as one of two
 * parameters, chosen by the owner's inverted flag. It then refreshes the knobs when bhRows exists,
 * may call requestNoIntercept on that voice's row slider, and updates the tooltip.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class MasterSeekBarListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    MasterSeekBarListener(ModulationPanel ownerIn, VerticalSeekBar seekBarIn) {
        this.owner = ownerIn;
        this.seekBar = seekBarIn;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBarIn, int progress, boolean fromUser) {
        if (fromUser) {
            if (this.owner.inverted) {
                // Centred reading: progress 150 gives 50 and progress 30 gives -70, written as
                // parameter 2 with 112 as the last argument.
                byte value = (byte) (progress - 100);
                this.owner.writeVoiceValue(this.owner.currentVoice, 2, value, false, 112);
                if (this.owner.bhRows != null) {
                    this.owner.refreshKnobs(this.owner.currentVoice);
                    // The currentVoice < 12 check guards the bhRows index; this branch needs
                    // stripMuteState true.
                    if (this.owner.stripMuteState && this.owner.layoutMode2 == 2 && this.owner.currentVoice < 12) {
                        this.owner.bhRows[this.owner.currentVoice].slider.requestNoIntercept();
                    }
                }
                this.seekBar.setTooltipText(ValueFormat.formatSignedInt(value));
                // The return keeps the non-inverted write below from also running.
                return;
            }
            // Integer halving: progress 199 gives 99, written as parameter 1 with 111 as the last
            // argument.
            byte value = (byte) (progress / 2);
            this.owner.writeVoiceValue(this.owner.currentVoice, 1, value, false, 111);
            if (this.owner.bhRows != null) {
                this.owner.refreshKnobs(this.owner.currentVoice);
                // Same guard as the inverted branch, except that stripMuteState must be false
                // here.
                if (!this.owner.stripMuteState && this.owner.layoutMode2 == 2 && this.owner.currentVoice < 12) {
                    this.owner.bhRows[this.owner.currentVoice].slider.requestNoIntercept();
                }
            }
            this.seekBar.setTooltipText(String.valueOf(value));
        }
    }
}
