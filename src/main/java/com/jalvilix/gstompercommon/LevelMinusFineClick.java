/*
 * Click handler that asks the host to run sample task 14, then logs a "Level Minus Fine" event
 * under "Sample Editor".
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class LevelMinusFineClick implements View.OnClickListener {
    final GstomperDialogs host;
    LevelMinusFineClick(GstomperDialogs host){
        this.host = host;
    }
    public void onClick(View v) {
        host.runSampleTask(14);
        host.activity2.onEventLogged("Sample Editor", "Level Minus Fine");
    }
}
