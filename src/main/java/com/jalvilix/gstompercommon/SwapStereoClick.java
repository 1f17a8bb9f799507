/*
 * Click handler that asks the host to run sample task 11, then logs a "Swap Stereo Channels" event
 * under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SwapStereoClick implements View.OnClickListener {
    final GstomperDialogs host;
    SwapStereoClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(11);
        host.activity2.onEventLogged("Sample Editor", "Swap Stereo Channels");
    }
}
