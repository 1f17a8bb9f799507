/*
 * Click handler that asks the editor dialogs for a copy dialog for the index fixed at construction
 * and shows it immediately.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * CLASS: DialogOpenClickListener
 */

class DialogOpenClickListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final int index;

    DialogOpenClickListener(SynthEditorDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.createCopyDialog(index).show();
    }
}
