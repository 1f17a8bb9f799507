/*
 * Seek listener that passes a user-moved bar's position to the panel's setValueAndSync with false
 * and true as its flags; changes not made by the user are ignored.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class SeekChangeApply extends EmptyVerticalSeekBarListener {
    private final ModulationPanel owner;

    SeekChangeApply(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(final VerticalSeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            owner.setValueAndSync(progress, false, true);
        }
    }
}
