/*
 * When the dialog closes, sets the dialogs' mPlayDialog to null so the closed dialog is no longer
 * referenced there.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DismissListener3 implements DialogInterface.OnDismissListener
{
    final GstomperDialogs dialogs;

    DismissListener3(GstomperDialogs dialogs)
    {
        this.dialogs = dialogs;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        dialogs.mPlayDialog = null;
    }
}
