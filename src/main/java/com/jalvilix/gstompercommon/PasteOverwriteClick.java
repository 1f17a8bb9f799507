/*
 * Click handler that asks the host to run sample task 5, then logs a "Paste Overwrite" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PasteOverwriteClick implements View.OnClickListener {
    final GstomperDialogs host;
    PasteOverwriteClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(5);
        host.activity2.onEventLogged("Sample Editor", "Paste Overwrite");
    }
}
