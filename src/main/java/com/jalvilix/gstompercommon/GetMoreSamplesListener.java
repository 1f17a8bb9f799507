/*
 * Stops the sample that is playing and logs that the user asked for more sample packs.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class GetMoreSamplesListener implements View.OnClickListener {
    final StompHost owner;

    GetMoreSamplesListener(StompHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Playback is stopped before the event is logged.
        owner.onSampleStop();
        owner.activity2.onEventLogged("Add-On Packs", "GET MORE SE SAMPLES");
    }
}
