/*
 * Click handler that asks the host to run sample task 17, then logs a "Normalize Level (linked)"
 * event under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class NormalizeLinkedClick implements View.OnClickListener {
    final GstomperDialogs host;
    NormalizeLinkedClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(17);
        host.activity2.onEventLogged("Sample Editor", "Normalize Level (linked)");
    }
}
