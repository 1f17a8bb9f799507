/*
 * Shows a non-cancelable notice that the device limit, passed as 2 to both strings, is reached,
 * with a single positive button.
 */
package com.jalvilix.midi.device;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.resources.NotificationIcons;
import com.jalvilix.gstompercommon.StringIds;

final class BluetoothLimitDialogRunnable implements Runnable {

    BluetoothLimitDialogRunnable() {
    }

    @Override
    public void run() {
        // Needs MidiDeviceManager.activity set; after release it is null and building the dialog
        // throws NullPointerException.
        new MessageDialogBuilder(MidiDeviceManager.activity).
                setTitle(MidiDeviceManager.activity.getString(StringIds.bluetoothLimitTitle, 2)).
                setMessage(MidiDeviceManager.activity.getString(StringIds.bluetoothLimitMessage, 2)).
                setIcon(NotificationIcons.notificationIconId).
                setCancelable(false).
                setPositiveButton(MidiDeviceManager.activity.getString(StringIds.positiveLabel),
                    new BluetoothCancelListener(this)).
                show();
    }
}
