package com.jalvilix.gstompercommon;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final BaseScreen owner;

    ShareClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The screen is passed along so the activity moves on from the panel it shows.
        owner.activity2.nextPanel(owner);
    }
}
