/*
 * Works like the plain samples handler but logs the event with the WT samples label; onSampleStop
 * runs first in both.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class GetMoreWtSamplesClickListener implements View.OnClickListener {

    final GstomperDialogs owner;

    GetMoreWtSamplesClickListener(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onSampleStop();
        owner.activity2.onEventLogged("Add-On Packs",
                "GET MORE WT SAMPLES");
    }
}
