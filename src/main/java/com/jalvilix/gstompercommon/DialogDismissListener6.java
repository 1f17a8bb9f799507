/*
 * On dismissal, detaches the owner's listener and then clears the owner's currentDialog reference,
 * so it no longer points at the closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener6
    implements DialogInterface.OnDismissListener
{
    final SynthEditorDialogs owner;

    DialogDismissListener6(SynthEditorDialogs owner1) {
        owner = owner1;
    }

    public void onDismiss(DialogInterface dialog)
    {
        owner.detachListener();
        owner.currentDialog = null;
    }
}
