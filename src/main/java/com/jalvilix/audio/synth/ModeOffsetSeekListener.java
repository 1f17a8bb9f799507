/*
 * Turns user moves of a vertical seek bar into a signed drive value for the low, mid or high band
 * of a tone control, picked by mode. The value is dispatched through the modulation panel with a
 * paired parameter id. The bar's tooltip then shows the matching drive text for that same value.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

class ModeOffsetSeekListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel panel;
    final int mode, index, slot;
    final ModeCodeTable paramIds;
    final VerticalSeekBar seekBar;

    ModeOffsetSeekListener(ModulationPanel panel, int mode, ModeCodeTable paramIds, int index, int slot, VerticalSeekBar seekBar) {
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
        // Programmatic progress changes are ignored, so setting the bar from stored state does not
        // send the value back out.
        if (!fromUser)
            return;

        // bar progress is offset by 100 to give a signed value
        final byte value = (byte) (progress - 100);
        // Modes 0, 1 and 2 pick codeC/codeS, codeF/codeV and codeI/codeY. For example, progress
        // 100 sends 0, progress 40 sends -60 and progress 160 sends 60.
        int idA = -1, idB = -1;
        switch (mode) {
            case 0:
                idA = paramIds.codeC;
                idB = paramIds.codeS;
                break;
            case 1:
                idA = paramIds.codeF;
                idB = paramIds.codeV;
                break;
            case 2:
                idA = paramIds.codeI;
                idB = paramIds.codeY;
                break;
        }

        // The routing entry is read only to format the tooltip. Its text methods receive the same
        // signed byte that is dispatched.
        final ToneControl entry = panel.getSourceRouting(index, slot);
        panel.dispatchByType(index, idA, value, slot, false, idB);
        String tip = null;
        switch (mode) {
            case 0:
                tip = entry.lowDriveText(value);
                break;
            case 1:
                tip = entry.midDriveText(value);
                break;
            case 2:
                tip = entry.highDriveText(value);
                break;
        }
        // The tooltip is always set, even to null for a mode other than 0, 1 or 2.
        seekBar.setTooltipText(tip);
    }
}
