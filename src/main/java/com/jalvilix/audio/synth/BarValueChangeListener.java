/*
 * Signed seek-bar listener: user moves are shifted down by 100 and written to controller slot 0
 * under id 53, centring the bar's scale on zero.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class BarValueChangeListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel owner;
    final VerticalSeekBar bar;

    BarValueChangeListener(ModulationPanel owner, VerticalSeekBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar vbar, int color_val, boolean user) {
        if (user) {
            // Progress 0 gives -100, 100 gives 0 and 200 gives 100; the tooltip formats that same
            // signed byte.
            byte seekValue = (byte) (color_val - 100);
            owner.writeControllerValue(0,
                    seekValue, false,
                    53);
            bar.setTooltipText(ValueFormat.formatSignedInt(seekValue));
        }
    }

}
