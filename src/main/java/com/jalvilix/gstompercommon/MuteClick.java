/*
 * Click handler that asks the host to run sample task 10, then logs a "Mute" event under "Sample
 * Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class MuteClick implements View.OnClickListener {
    final GstomperDialogs host;
    MuteClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(10);
        host.activity2.onEventLogged("Sample Editor", "Mute");
    }
}
