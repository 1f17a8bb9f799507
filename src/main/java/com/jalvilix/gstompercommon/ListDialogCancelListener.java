/*
 * When the list dialog is cancelled, calls clearHandlers on the settings panel's controller and
 * then drops the panel's listDialog reference.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ListDialogCancelListener implements DialogInterface.OnCancelListener {
    final SettingsPanel settings;
    
    ListDialogCancelListener(final SettingsPanel settings) {
        this.settings=settings;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        settings.controller.clearHandlers();
        settings.listDialog=null;
    }
}
