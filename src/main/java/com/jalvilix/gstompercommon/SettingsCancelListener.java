/*
 * When the select dialog is cancelled, calls clearHandlers on the settings panel's controller and
 * drops the panel's selectDialog reference, as ListDialogCancelListener does for the list dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnCancelListener {
    final SettingsPanel settings;
    
    SettingsCancelListener(final SettingsPanel settings) {
        this.settings=settings;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        settings.controller.clearHandlers();
        settings.selectDialog=null;
    }
}
