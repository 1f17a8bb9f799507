/*
 * Seek listener that writes a user-moved offset bar to the swing byte with code 102, then mirrors
 * it on the value display and, if present, the mixer strip's second slider.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ui.panel.MultiControlPanel;

/**
 * Applies a moved offset bar; the stored value is the bar position plus 50.
 */
class OffsetSeekChange extends EmptyVerticalSeekBarListener {
    private final ModulationPanel owner;
    private final MultiControlPanel params;

    OffsetSeekChange(final ModulationPanel owner, final MultiControlPanel params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onProgressChanged(final VerticalSeekBar seekBar, final int progress, final boolean fromUser) {
        // Changes not made by the user are ignored and write nothing.
        if (fromUser) {
            int iBytePB = progress + 50;
            byte bParamRemap = (byte) iBytePB;
            owner.setGlobalByte(bParamRemap, 102);
            params.setFirstValue(iBytePB);
            if (owner.mixerStrip != null) {
                // Subtracting 50 recovers the bar position: progress 10 stores 60 and puts the
                // strip slider at 10.
                owner.mixerStrip.secondSlider.setPosition(iBytePB - 50);
                owner.mixerStrip.secondSlider.refreshDisplay();
            }
        }
    }
}
