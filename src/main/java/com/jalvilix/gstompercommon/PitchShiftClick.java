/*
 * Click handler that calls the host's showSampleOptions with code 26, rather than runSampleTask,
 * then logs a "Pitch Shift" event under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PitchShiftClick implements View.OnClickListener {
    final GstomperDialogs host;
    PitchShiftClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.showSampleOptions(26);
        host.activity2.onEventLogged("Sample Editor", "Pitch Shift");
    }
}
