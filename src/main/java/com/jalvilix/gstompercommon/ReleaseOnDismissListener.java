package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * On dismiss frees the engine buffers for the stored index and clears the owner's send dialog
 * reference.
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
