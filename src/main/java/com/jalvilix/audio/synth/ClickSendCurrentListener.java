package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Click advances the layer and applies the result as the view mode.
 */
class ClickSendCurrentListener implements android.view.View.OnClickListener {
    final MixerScreen owner;

    ClickSendCurrentListener(MixerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setViewMode(owner.nextLayerB());
    }
}
