/*
 * Click handler that asks the host to run sample task 25, then logs a "Noise Gate 2" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class NoiseGate2Click implements View.OnClickListener {
    final GstomperDialogs host;
    NoiseGate2Click(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(25);
        host.activity2.onEventLogged("Sample Editor", "Noise Gate 2");
    }
}
