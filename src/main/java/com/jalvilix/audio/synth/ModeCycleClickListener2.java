/*
 * Tap handler that cycles secondaryKeyboardMode through nextMode, discards any cached
 * controlGroups and announces modes 1 and 2 with a toast.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ModeCycleClickListener2 implements android.view.View.OnClickListener {
    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.StepPanelControls settings;

    ModeCycleClickListener2(ModulationPanel owner, com.jalvilix.audio.ui.panel.StepPanelControls settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        owner.secondaryKeyboardMode = owner
                .nextMode(owner.secondaryKeyboardMode);
        // Clearing controlGroups is followed by empty message 0 to the settings handler; when it
        // is already null no message is sent.
        if (owner.controlGroups != null) {
            owner.controlGroups = null;
            settings.handler.sendEmptyMessage(0);
        }
        // Any mode other than 1 or 2 shows no toast.
        switch (owner.secondaryKeyboardMode) {
            case 1:
                owner.showSequencerToast(view.getContext());
                break;
            case 2:
                owner.showSynthToast(view.getContext());
                break;
        }
    }
}
