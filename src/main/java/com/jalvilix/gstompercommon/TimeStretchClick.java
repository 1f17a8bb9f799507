/*
 * Click handler that calls the host's showSampleOptions with code 27, rather than runSampleTask,
 * then logs a "Time Compress/Expand" event under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class TimeStretchClick implements View.OnClickListener {
    final GstomperDialogs host;
    TimeStretchClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.showSampleOptions(27);
        host.activity2.onEventLogged("Sample Editor", "Time Compress/Expand");
    }
}
