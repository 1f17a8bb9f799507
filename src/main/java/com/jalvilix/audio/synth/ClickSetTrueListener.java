/*
 * Tap handler that writes 1 to controller slot 1 under id 55 and then marks the track strip as
 * swapped, the counterpart of ClickSetFalseListener.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickSetTrueListener implements View.OnClickListener {

    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.TrackStripHolder settings;

    ClickSetTrueListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.TrackStripHolder settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        owner.writeControllerByte(1,
                (byte) 1, 55);
        settings.setSwapped(true);
    }

}
