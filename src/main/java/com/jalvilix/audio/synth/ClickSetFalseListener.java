/*
 * Tap handler that writes 0 to controller slot 1 under id 55 and then marks the track strip as not
 * swapped; ClickSetTrueListener does the same with 1 and true.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickSetFalseListener implements View.OnClickListener {

    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.TrackStripHolder settings;

    ClickSetFalseListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.TrackStripHolder settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        owner.writeControllerByte(1,
                (byte) 0, 55);
        settings.setSwapped(false);
    }

}
