/*
 * Click handler that asks the host to run sample task 23, then logs an "Invert Phase" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class InvertPhaseClick implements View.OnClickListener {
    final GstomperDialogs host;
    InvertPhaseClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(23);
        host.activity2.onEventLogged("Sample Editor", "Invert Phase");
    }
}
