/*
 * When the dialog is cancelled, clears the settings panel's clearDialog reference so the panel no
 * longer holds that dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnCancelListener {
    final SettingsPanel settings;
    
    DialogDismissListener(final SettingsPanel settings) {
        this.settings=settings;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        settings.clearDialog=null;
    }
}
