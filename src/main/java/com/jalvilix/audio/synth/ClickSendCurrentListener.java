/*
 * Tap handler that asks the panel for nextLayerB and applies the returned value as the new view
 * mode.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickSendCurrentListener implements android.view.View.OnClickListener {
    final ModulationPanel owner;

    ClickSendCurrentListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setViewMode(owner.nextLayerB());
    }
}
