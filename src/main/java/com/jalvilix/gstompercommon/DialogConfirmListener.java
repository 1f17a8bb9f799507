/*
 * Dialog button listener that, whichever button was pressed, looks up the confirmText string from
 * the given Resources and passes it to the owning SettingsPanel's showInfo.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final SettingsPanel owner;
    final Resources resources;

    DialogConfirmListener(SettingsPanel owner, Resources resources) {
        this.owner = owner;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showInfo(resources.getString(StringIds.confirmText));
    }
}
