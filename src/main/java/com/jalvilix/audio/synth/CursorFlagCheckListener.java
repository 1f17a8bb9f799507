/*
 * Checkbox click handler that keeps panel.cursorFlag in step with the button and expands or
 * collapses the strip to match. Turning it on bends the current voice, turning it off resets that
 * voice, and in either case the step notes are redrawn.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripState;

class CursorFlagCheckListener implements View.OnClickListener {

    final ModulationPanel panel;
    final MixerStripState strip;

    CursorFlagCheckListener(ModulationPanel panel, MixerStripState strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public void onClick(View v) {
        CompoundButton c = (CompoundButton) v;
        boolean b = c.isChecked();
        // Acts only on a real change, so a click that leaves the state as it was neither bends nor
        // resets the voice a second time.
        if (b != panel.cursorFlag) {
            panel.cursorFlag = b;
            strip.setExpanded(b);
            if (b) {
                panel.sourceGroup.bendVoice(panel.currentVoice);
            } else {
                panel.sourceGroup.resetVoice(panel.currentVoice);
            }
            panel.refreshStepNotes();
        }
    }
}
