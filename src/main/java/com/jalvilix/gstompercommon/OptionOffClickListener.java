/*
 * Click handler that refreshes the editor dialogs, then opens the track controller's copy options
 * dialog for this index with a second argument of 0.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * CLASS: OptionOffClickListener
 */

class OptionOffClickListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final int index;

    OptionOffClickListener(SynthEditorDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.requestRefresh();
        owner.mainScreen.mTrackController.showCopyOptionsDialog(index, 0);
    }
}
