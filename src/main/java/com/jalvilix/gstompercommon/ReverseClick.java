/*
 * Click handler that asks the host to run sample task 22, then logs a "Reverse" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ReverseClick implements View.OnClickListener {
    final GstomperDialogs host;
    ReverseClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(22);
        host.activity2.onEventLogged("Sample Editor", "Reverse");
    }
}
