/*
 * Runs when a dialog is dismissed and clears the owning MixerPage's overlayDialog field, so the
 * page stops holding the closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener9 implements DialogInterface.OnDismissListener
{
    final MixerPage owner;

    DialogDismissListener9(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        owner.overlayDialog = null;
    }
}
