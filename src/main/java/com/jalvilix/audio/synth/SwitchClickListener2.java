/*
 * Sends a checkbox's state as 0 or 1 for the band picked by mode, then redraws the band. Follow-up
 * work depends on the source's type. A SendEffect refreshes the LFO toggles, and first writes a
 * controller byte when its engine is active. Any other source updates the strip color for the
 * index.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepGrid;

class SwitchClickListener2 implements View.OnClickListener {
    final ModulationPanel panel;
    final int mode;
    final ModeCodeTable paramIds;
    final int index, slot;

    SwitchClickListener2(ModulationPanel panel, int mode, ModeCodeTable paramIds, int index, int slot) {
        this.panel = panel;
        this.mode = mode;
        this.paramIds = paramIds;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        CompoundButton cb = (CompoundButton) v;
        // The state is read after the click has toggled it, so a box that is now checked sends 1.
        byte value = (byte) (cb.isChecked() ? 1 : 0);
        int idA = -1, idB = -1;
        // Modes 0, 1 and 2 pick codeK/codeUpperA, codeL/codeUpperB and codeM/codeUpperC.
        switch (mode) {
            case 0:
                idA = paramIds.codeK;
                idB = paramIds.codeUpperA;
                break;
            case 1:
                idA = paramIds.codeL;
                idB = paramIds.codeUpperB;
                break;
            case 2:
                idA = paramIds.codeM;
                idB = paramIds.codeUpperC;
                break;
        }

        StepGrid entry = panel.getSource(index, slot);
        panel.dispatchSimple(index, idA, value, slot, idB);
        panel.refreshBand(true, slot);

        // This type test decides which refresh runs; the dispatch and band redraw above run in
        // every case.
        if (entry instanceof SendEffect) {
            SendEffect se = (SendEffect) entry;
            if (se.host3.engine.active) {
                panel.writeControllerByte(0, (byte) 0, 54);
            }
            panel.refreshLfoToggles();
        } else {
            panel.updateStripColor(index);
        }
    }
}
