/*
 * Toggles a layer's state in one of two ways, depending on the panel's dirty flag. When dirty, it
 * flips the current harmony's linkFlagsLayer entry, copies it into the layer's muted field while
 * the harmony is linked, queues a blink for the active harmony, and calls markDirty. Otherwise it
 * toggles bank mute 29. initLayerA runs afterwards in both cases.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.StepSequencer;

class SecondToggleFlagClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;

    SecondToggleFlagClickListener(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index < StepSequencer.defaultVoiceCount) {
            if (panel.dirty) {
                panel.currentHarmony.linkFlagsLayer[index] = !panel.currentHarmony.linkFlagsLayer[index];
                if (panel.currentHarmony.linked) {
                    // While syncing, the bank part's mute follows the flag at once.
                    panel.currentHarmony.layers[index].muted = panel.currentHarmony.linkFlagsLayer[index];
                    panel.queueBlink(panel.activeHarmonyIndex);
                }
                panel.markDirty();
            } else {
                // In this branch linkFlagsLayer is left unchanged, and only the bank mute is
                // toggled.
                panel.toggleBankMute(index, 29);
            }
            // Runs after either branch, so layer A is rebuilt once the toggle is done.
            panel.initLayerA(index);
        }
    }

}
