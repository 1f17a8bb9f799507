/*
 * Click handler that asks the host to run sample task 20, then logs a "Fade Out" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class FadeOutClick implements View.OnClickListener {
    final GstomperDialogs host;
    FadeOutClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(20);
        host.activity2.onEventLogged("Sample Editor", "Fade Out");
    }
}
