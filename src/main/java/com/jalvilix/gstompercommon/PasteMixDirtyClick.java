/*
 * Click handler that asks the host to run sample task 3, then logs a "Paste Mix Dirty" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PasteMixDirtyClick implements View.OnClickListener {
    final GstomperDialogs host;
    PasteMixDirtyClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(3);
        host.activity2.onEventLogged("Sample Editor", "Paste Mix Dirty");
    }
}
