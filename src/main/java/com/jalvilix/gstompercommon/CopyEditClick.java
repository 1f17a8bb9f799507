/*
 * Click handler that asks the host to run sample task 1, then logs a "Copy" event under "Sample
 * Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class CopyEditClick implements View.OnClickListener {
    final GstomperDialogs host;
    CopyEditClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(1);
        host.activity2.onEventLogged("Sample Editor", "Copy");
    }
}
