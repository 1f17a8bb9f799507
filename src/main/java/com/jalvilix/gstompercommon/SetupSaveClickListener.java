package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Opens the chooser for saving the setup at this index.
 */
class SetupSaveClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    SetupSaveClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.showSetupSaveChooser(index);
    }
}
