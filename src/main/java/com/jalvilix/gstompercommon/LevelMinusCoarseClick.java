/*
 * Click handler that asks the host to run sample task 12, then logs a "Level Minus Coarse" event
 * under "Sample Editor", with no other state touched.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class LevelMinusCoarseClick implements View.OnClickListener {
    final GstomperDialogs host;
    LevelMinusCoarseClick(GstomperDialogs host) {
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(12);
        host.activity2.onEventLogged("Sample Editor", "Level Minus Coarse");
    }
}
