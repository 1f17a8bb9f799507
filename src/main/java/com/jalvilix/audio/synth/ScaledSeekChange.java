/*
 * Seek listener that turns a user-moved bar into a volume on the shared engine and shows that
 * volume formatted as a percentage.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.session.AudioSession;

class ScaledSeekChange extends EmptyVerticalSeekBarListener {
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;

    ScaledSeekChange(final ModulationPanel owner, final VerticalSeekBar seekBar) {
        this.owner = owner;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(final VerticalSeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // The bar is centred on 100: position 100 gives volume 0, and position 40 gives -60.
            int displayed = progress - 100;
            AudioSession.engine.setVolume(displayed);
            // The text formats the same shifted value that was sent to setVolume.
            this.seekBar.setValueText(AudioSession.engine.formatPercent(displayed));
        }
    }
}
