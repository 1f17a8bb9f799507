/*
 * Click handler that asks the host to run sample task 7, then logs a "Delete" event under "Sample
 * Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class DeleteClick implements View.OnClickListener {
    final GstomperDialogs host;
    DeleteClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(7);
        host.activity2.onEventLogged("Sample Editor", "Delete");
    }
}
