/*
 * Cancels whatever dialog it is attached to; it holds no state, so one instance serves several
 * dialogs.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.content.DialogInterface;

/**
 * OnClickListener that cancels the dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener
{
    public void onClick (DialogInterface dialog, int which)
    {
        dialog.cancel ();
    }
}
