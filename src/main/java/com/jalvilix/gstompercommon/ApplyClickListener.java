/*
 * Handles the OK press of the dialog built by CopyDialogHelper.showConfirmDialog. It notifies the
 * helper's callback, then begins an engine edit and resets and refreshes the slot it was built
 * for.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {

    final CopyDialogHelper owner;
    final int index;

    ApplyClickListener(CopyDialogHelper owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        owner.notifyCallback();
        owner.audioEngine.beginEdit();
        owner.audioEngine.resetSlot(index);
        owner.audioEngine.refreshSlot(index);
    }

}
