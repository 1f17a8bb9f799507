/*
 * Deferred job, posted by UsbPermissionErrorListener, that shows a simple error dialog on that
 * listener's activity. The dialog uses the permission-failure title and the stored exception.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.dialog.ErrorDialogs;

class UsbPermissionErrorRunnable implements Runnable
{
    final UsbPermissionErrorListener listener;
    final Exception exception;

    UsbPermissionErrorRunnable(UsbPermissionErrorListener listener, Exception exception)
    {
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public void run()
    {
        ErrorDialogs.buildSimpleErrorDialog(this.listener.activity, "Unable to request permission for USB device", this.exception).show();
    }
}
