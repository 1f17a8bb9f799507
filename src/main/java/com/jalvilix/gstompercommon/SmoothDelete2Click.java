/*
 * Click handler that asks the host to run sample task 9, then logs a "Smooth Delete 2" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SmoothDelete2Click implements View.OnClickListener {
    final GstomperDialogs host;
    SmoothDelete2Click(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(9);
        host.activity2.onEventLogged("Sample Editor", "Smooth Delete 2");
    }
}
