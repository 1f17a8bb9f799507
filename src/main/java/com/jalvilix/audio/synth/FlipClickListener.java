/*
 * On click, flips a two-state source parameter. It reads the parameter's current static value,
 * sends the opposite value through the modulation panel together with a paired id, then redraws
 * the band for the slot.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.ByteAccessor;
import android.view.View;

class FlipClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final int mode;
    final ModeCodeTable paramIds;
    final int index, slot;

    FlipClickListener(ModulationPanel panel, int mode, ModeCodeTable paramIds, int index, int slot) {
        this.panel = panel;
        this.mode = mode;
        this.paramIds = paramIds;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 picks codeN with codeUpperD, and mode 2 picks codeO with codeUpperE.
        int idA = -1, idB = -1;
        switch (mode) {
            case 0:
                idA = paramIds.codeN;
                idB = paramIds.codeUpperD;
                break;
            case 2:
                idA = paramIds.codeO;
                idB = paramIds.codeUpperE;
                break;
        }

        ByteAccessor entry = panel.getSourceSettings(index, slot);
        int current = entry.getStaticParameter(idA);
        // Any nonzero current value counts as on. So 0 becomes 1, while 1 or, for example, 5
        // becomes 0.
        byte next = (byte) (current == 0 ? 1 : 0);
        panel.dispatchSimple(index, idA, next, slot, idB);
        panel.refreshBand(true, slot);
    }
}
