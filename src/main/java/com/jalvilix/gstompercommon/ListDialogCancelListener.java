package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * On cancel, detaches the panel handlers and drops the list dialog reference.
 */
class ListDialogCancelListener implements DialogInterface.OnCancelListener {
    final SettingsDialog settings;
    
    ListDialogCancelListener(final SettingsDialog settings) {
        this.settings=settings;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        // Clearing the handlers first keeps panel events from reaching the closed list dialog.
        settings.panel.clearHandlers();
        settings.listDialog=null;
    }
}
