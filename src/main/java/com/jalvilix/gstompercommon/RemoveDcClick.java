/*
 * Click handler that asks the host to run sample task 16, then logs a "Remove DC" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class RemoveDcClick implements View.OnClickListener {
    final GstomperDialogs host;
    RemoveDcClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(16);
        host.activity2.onEventLogged("Sample Editor", "Remove DC");
    }
}
