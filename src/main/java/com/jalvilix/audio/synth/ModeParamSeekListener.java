/*
 * Sends the raw progress of a vertical seek bar as the cutoff value for the low, mid or high band
 * picked by mode. The value goes through the modulation panel with a paired parameter id, and the
 * bar's tooltip then shows that band's cutoff text. Unlike ModeOffsetSeekListener, no 100 is
 * subtracted from the progress.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

class ModeParamSeekListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel panel;
    final int mode, index, slot;
    final ModeCodeTable paramIds;
    final VerticalSeekBar seekBar;

    ModeParamSeekListener(ModulationPanel panel, int mode, ModeCodeTable paramIds, int index, int slot, VerticalSeekBar seekBar) {
        super();
        this.panel = panel;
        this.mode = mode;
        this.paramIds = paramIds;
        this.index = index;
        this.slot = slot;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar sb, int progress, boolean fromUser) {
        // Only user moves are forwarded. Without this check, programmatic progress updates would
        // also be dispatched.
        if (!fromUser)
            return;

        // The cast keeps the low 8 bits, so progress 0 to 127 arrives unchanged. For example,
        // progress 64 sends 64.
        final byte value = (byte) progress;
        int idA = -1, idB = -1;
        // Modes 0, 1 and 2 pick codeA/codeQ, codeD/codeT and codeG/codeW.
        switch (mode) {
            case 0:
                idA = paramIds.codeA;
                idB = paramIds.codeQ;
                break;
            case 1:
                idA = paramIds.codeD;
                idB = paramIds.codeT;
                break;
            case 2:
                idA = paramIds.codeG;
                idB = paramIds.codeW;
                break;
        }

        final ToneControl entry = panel.getSourceRouting(index, slot);
        panel.dispatchByType(index, idA, value, slot, false, idB);
        String tip = null;
        switch (mode) {
            case 0:
                tip = entry.lowCutoffText(value);
                break;
            case 1:
                tip = entry.midCutoffText(value);
                break;
            case 2:
                tip = entry.highCutoffText(value);
                break;
        }
        seekBar.setTooltipText(tip);
    }
}
