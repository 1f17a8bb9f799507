/*
 * Click handler that asks the host to run sample task 6, then logs a "Crop" event under "Sample
 * Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class CropClick implements View.OnClickListener {
    final GstomperDialogs host;
    CropClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(6);
        host.activity2.onEventLogged("Sample Editor", "Crop");
    }
}
