/*
 * Click handler that cycles noteNameMode between 0 and 1, restyles the strip title for the new
 * mode, and redraws the step notes.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.MixerStripState;

class NoteNameModeClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final MixerStripState strip;

    NoteNameModeClickListener(ModulationPanel panel, MixerStripState strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public void onClick(View v) {
        int mode = panel.noteNameMode + 1;
        // This wraps past 1: from mode 1 the next value is 2, which becomes 0. Any larger stored
        // value also returns to 0.
        if (mode > 1) {
            mode = 0;
        }
        panel.noteNameMode = mode;
        strip.setTitleStyle(mode);
        panel.refreshStepNotes();
    }
}
