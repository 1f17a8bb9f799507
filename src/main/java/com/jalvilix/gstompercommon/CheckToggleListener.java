/*
 * Click handler that copies a toggle's checked state into the screen's audio engine as its
 * linked-steps setting.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.synth.ModulationPanel;

/**
 * CLASS: CheckToggleListener
 */

class CheckToggleListener implements View.OnClickListener {

    final BaseScreen owner;

    CheckToggleListener(BaseScreen owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BaseScreen screen = owner;
        ModulationPanel host = screen.audioEngineRef;
        // The view must be a CompoundButton, and by the time onClick runs its checked state is
        // already the new one.
        boolean pullState = ((CompoundButton) view).isChecked();
        host.setStepsLinked(pullState);
    }

}
