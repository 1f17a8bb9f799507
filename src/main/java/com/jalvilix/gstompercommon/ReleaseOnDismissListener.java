package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * On dismiss unbinds the engine from the panel rows of the stored type and clears the owner's
 * panel dialog reference.
 */
class ReleaseOnDismissListener implements DialogInterface.OnDismissListener
{
    private final PatchEditorActivity owner;
    private final int index;

    ReleaseOnDismissListener(PatchEditorActivity owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void onDismiss(DialogInterface dialog)
    {
        owner.audioEngineRef.unbindRows(index);
        owner.panelDialog = null;
    }
}
