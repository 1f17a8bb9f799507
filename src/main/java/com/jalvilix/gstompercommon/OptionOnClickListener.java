/*
 * Click handler that refreshes the editor dialogs, then opens the copy options dialog for this
 * index, passing 1 as the second argument.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * CLASS: OptionOnClickListener
 */

class OptionOnClickListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final int index;

    OptionOnClickListener(SynthEditorDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.requestRefresh();
        owner.mainScreen.mTrackController.showCopyOptionsDialog(index, 1);
    }
}
