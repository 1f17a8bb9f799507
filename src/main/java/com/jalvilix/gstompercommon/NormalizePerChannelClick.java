/*
 * Click handler that asks the host to run sample task 18, then logs a "Normalize Level (per
 * Channel)" event under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class NormalizePerChannelClick implements View.OnClickListener {
    final GstomperDialogs host;
    NormalizePerChannelClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(18);
        host.activity2.onEventLogged("Sample Editor", "Normalize Level (per Channel)");
    }
}
