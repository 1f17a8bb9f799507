/*
 * Click handler that asks the host to run sample task 0, then logs a "Cut" event under "Sample
 * Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class CutEditClick implements View.OnClickListener {
    final GstomperDialogs host;
    CutEditClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(0);
        host.activity2.onEventLogged("Sample Editor", "Cut");
    }
}
