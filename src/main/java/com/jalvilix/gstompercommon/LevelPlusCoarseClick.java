/*
 * Click handler that asks the host to run sample task 13, then logs a "Level Plus Coarse" event
 * under "Sample Editor", with no other state touched.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class LevelPlusCoarseClick implements View.OnClickListener {
    final GstomperDialogs host;
    LevelPlusCoarseClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(13);
        host.activity2.onEventLogged("Sample Editor", "Level Plus Coarse");
    }
}
