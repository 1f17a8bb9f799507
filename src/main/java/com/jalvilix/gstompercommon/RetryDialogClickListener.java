/*
 * Button handler for the load error dialog of BrowserLoadCallback. Pressing it runs the
 * cancelAction stored in that callback.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener
{
    final BrowserLoadCallback callback;

    RetryDialogClickListener(BrowserLoadCallback cb)
    {
        callback = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        callback.cancelAction.onAction();
    }
}
