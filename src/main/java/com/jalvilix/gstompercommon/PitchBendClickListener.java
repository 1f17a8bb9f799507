/*
 * Click handler for the bottom panel's auxButtonA; it opens the owning screen's pitch bend setup.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PitchBendClickListener implements View.OnClickListener {
    final AbstractMixerScreen screen;

    PitchBendClickListener(AbstractMixerScreen screenParam) {
        screen = screenParam;
    }

    @Override
    public void onClick(View v) {
        screen.showPitchBendSetup();
    }
}
