/*
 * Click handler that asks the host to run sample task 21, then logs a "Connect" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ConnectClick implements View.OnClickListener {
    final GstomperDialogs host;
    ConnectClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(21);
        host.activity2.onEventLogged("Sample Editor", "Connect");
    }
}
