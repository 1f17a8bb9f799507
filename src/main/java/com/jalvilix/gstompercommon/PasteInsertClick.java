/*
 * Click handler that asks the host to run sample task 2, then logs a "Paste Insert" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PasteInsertClick implements View.OnClickListener {
    final GstomperDialogs host;
    PasteInsertClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(2);
        host.activity2.onEventLogged("Sample Editor", "Paste Insert");
    }
}
