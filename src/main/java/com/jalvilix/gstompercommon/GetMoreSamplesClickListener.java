/*
 * On click, calls the owner's onSampleStop and then logs an "Add-On Packs" event labelled for more
 * samples.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class GetMoreSamplesClickListener implements View.OnClickListener {

    final GstomperDialogs owner;

    GetMoreSamplesClickListener(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onSampleStop();
        owner.activity2.onEventLogged("Add-On Packs",
                "GET MORE SAMPLES");
    }
}
