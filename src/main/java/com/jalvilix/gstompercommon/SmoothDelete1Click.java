/*
 * Click handler that asks the host to run sample task 8, then logs a "Smooth Delete 1" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SmoothDelete1Click implements View.OnClickListener {
    final GstomperDialogs host;
    SmoothDelete1Click(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(8);
        host.activity2.onEventLogged("Sample Editor", "Smooth Delete 1");
    }
}
