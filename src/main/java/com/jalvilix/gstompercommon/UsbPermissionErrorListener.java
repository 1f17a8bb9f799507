/*
 * When a USB permission request fails, queues an error dialog on the activity's handler. It then
 * reports the failure message as a setting change right away, without waiting for the dialog.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.midi.core.MidiErrorHandler;

class UsbPermissionErrorListener implements MidiErrorHandler
{
    final GstomperBaseActivity activity;

    UsbPermissionErrorListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e)
    {
        this.activity.handler.post(new UsbPermissionErrorRunnable(this, e));

        this.activity.onSettingChanged("Unable to request permission for USB device", false);
    }
}
