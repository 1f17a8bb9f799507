/*
 * Long-press version of the single-step upward shift. When the current voice is unlocked, mode 0
 * shifts it up by one beat group sized from sourceGroup.beats, and mode 1 raises its offset by 15.
 * The panel is then marked dirty and the step notes redrawn.
 */
package com.jalvilix.audio.synth;

import android.content.Context;
import android.view.View;

class ShiftUpLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    ShiftUpLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        if (panel.isUnlocked(context, panel.currentVoice)) {
            switch (panel.noteNameMode) {
                case 0: {
                    // shift by one beat of the current resolution
                    int n = 0;
                    // Beats of 3, 6 or 12 give n = 3, and beats of 4, 8 or 16 give n = 4. For
                    // example, 6 beats shift the voice by +3. Any other beats value leaves n at 0,
                    // so the shift is 0.
                    switch (panel.sourceGroup.beats) {
                        case 3:
                        case 6:
                        case 12: {
                            n = 3;
                            break;
                        }
                        case 4:
                        case 8:
                        case 16: {
                            n = 4;
                            break;
                        }
                    }
                    panel.sourceGroup.setVoiceShift(panel.currentVoice, n);
                    break;
                }
                case 1: {
                    panel.sourceGroup.setVoiceOffset(panel.currentVoice, 15);
                    break;
                }
            }
            // Runs after any unlocked press, even when noteNameMode matched neither case.
            panel.markDirty(); 
            panel.refreshStepNotes();
        }
        // Returns true even when the voice is locked, so the long press is consumed either way.
        return true;
    }
}
