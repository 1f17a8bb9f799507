/*
 * Tap handler that reports its fixed button index to handleStepButton along with the panel's
 * displayMode and secondaryKeyboardMode as read at click time.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickSelectIndexListener implements View.OnClickListener {

    final ModulationPanel owner;
    final int index;

    ClickSelectIndexListener(ModulationPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.handleStepButton(index,
                owner.displayMode,
                owner.secondaryKeyboardMode);
    }

}
