/*
 * When the insert-effect dialog is dismissed, sets the owner's insertFxDialog field to null so the
 * owner no longer holds that dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class InsertFxDialogDismissListener implements DialogInterface.OnDismissListener
{
    private final PatchEditorActivity owner;

    InsertFxDialogDismissListener(PatchEditorActivity owner)
    {
        this.owner = owner;
    }

    public void onDismiss(DialogInterface dialog)
    {
        owner.insertFxDialog = null;
    }
}
