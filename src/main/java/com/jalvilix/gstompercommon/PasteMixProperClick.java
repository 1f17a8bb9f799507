/*
 * Click handler that asks the host to run sample task 4, then logs a "Paste Mix Proper" event
 * under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PasteMixProperClick implements View.OnClickListener {
    final GstomperDialogs host;
    PasteMixProperClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(4);
        host.activity2.onEventLogged("Sample Editor", "Paste Mix Proper");
    }
}
