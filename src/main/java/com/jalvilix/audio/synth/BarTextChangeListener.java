/*
 * Seek-bar listener that, for user moves only, writes the raw progress to controller slot 1 under
 * id 52 and shows that byte as the tooltip.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class BarTextChangeListener extends EmptyVerticalSeekBarListener {

    final VerticalSeekBar bar;
    final ModulationPanel owner;

    BarTextChangeListener(ModulationPanel owner, VerticalSeekBar bar) {
        this.bar = bar;
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar vbar, int color_val, boolean user) {
        if (user) {
            // The cast keeps the low eight bits, and the tooltip prints the same cast byte, so the
            // label matches what was written.
            byte seekValue = (byte) color_val;
            owner.writeControllerValue(1,
                    seekValue, false,
                    52);
            bar.setTooltipText(String.valueOf(seekValue));
        }
    }

}
