/*
 * Click handler that asks the host to run sample task 19, then logs a "Fade In" event under
 * "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class FadeInClick implements View.OnClickListener {
    final GstomperDialogs host;
    FadeInClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(19);
        host.activity2.onEventLogged("Sample Editor", "Fade In");
    }
}
