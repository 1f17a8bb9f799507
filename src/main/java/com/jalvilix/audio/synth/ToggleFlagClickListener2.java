/*
 * Toggles a track voice's state in one of two ways, depending on the panel's dirty flag. When
 * dirty, it flips the current harmony's linkFlagsVoice entry, copies it into the voice's muted
 * field while the harmony is linked, queues a blink for the active harmony, and calls markDirty.
 * Otherwise it toggles voice mute 92. initLayerB runs afterwards in both cases.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.StepSequencer;

class ToggleFlagClickListener2 implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;

    ToggleFlagClickListener2(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index < StepSequencer.trackCount) {
            if (panel.dirty) {
                panel.currentHarmony.linkFlagsVoice[index] = !panel.currentHarmony.linkFlagsVoice[index];
                if (panel.currentHarmony.linked) {
                    // While syncing, the part's mute follows the new flag value immediately.
                    panel.currentHarmony.voices[index].muted = panel.currentHarmony.linkFlagsVoice[index];
                    panel.queueBlink(panel.activeHarmonyIndex);
                }
                panel.markDirty();
            } else {
                // In this branch linkFlagsVoice stays unchanged, and only the voice mute is
                // toggled.
                panel.toggleVoiceMute(index, 92);
            }
            // Runs after either branch, so layer B is rebuilt after the toggle is applied.
            panel.initLayerB(index);
        }
    }

}
