/*
 * Click handler that clears panel.inverted, passes that value to the strip's setLocked, refreshes
 * the pitch controls, and then asks the seek bar not to intercept touches.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ui.panel.MixerStripState;

class InvertOffClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final MixerStripState strip;
    final VerticalSeekBar seekBar;

    InvertOffClickListener(ModulationPanel panel, MixerStripState strip, VerticalSeekBar seekBar) {
        this.panel = panel;
        this.strip = strip;
        this.seekBar = seekBar;
    }

    /**
     * setLocked is given the field itself, so the field must be assigned before the call or the
     * strip would receive the old value.
     */
    @Override
    public void onClick(View v) { panel.inverted = false; strip.setLocked(panel.inverted); panel.refreshPitchControls(); seekBar.requestNoIntercept();
    }
}
