/*
 * Click handler that asks the host to run sample task 15, then logs a "Level Plus Fine" event
 * under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class LevelPlusFineClick implements View.OnClickListener {
    final GstomperDialogs host;
    LevelPlusFineClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(15);
        host.activity2.onEventLogged("Sample Editor", "Level Plus Fine");
    }
}
