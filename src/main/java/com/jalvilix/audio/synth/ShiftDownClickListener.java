/*
 * Click handler that moves the current voice down by one when isUnlocked allows it. In
 * noteNameMode 0 it calls setVoiceShift with -1, and in mode 1 it calls setVoiceOffset with -1.
 */
package com.jalvilix.audio.synth;

import android.content.Context;
import android.view.View;

class ShiftDownClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    ShiftDownClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (panel.isUnlocked(context, panel.currentVoice)) {
            switch (panel.noteNameMode) {
                case 0: {
                    panel.sourceGroup.setVoiceShift(panel.currentVoice, -1);
                    break;
                }
                case 1: {
                    panel.sourceGroup.setVoiceOffset(panel.currentVoice, -1);
                    break;
                }
            }
            // Runs after any unlocked click, including one where noteNameMode is neither 0 nor 1
            // and no shift was applied.
            panel.markDirty();
            panel.refreshStepNotes();
        }
    }
}
