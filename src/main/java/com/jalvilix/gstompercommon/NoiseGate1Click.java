/*
 * Click handler that asks the host to run sample task 24, then logs a "Noise Gate 1" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class NoiseGate1Click implements View.OnClickListener {
    final GstomperDialogs host;
    NoiseGate1Click(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(24);
        host.activity2.onEventLogged("Sample Editor", "Noise Gate 1");
    }
}
