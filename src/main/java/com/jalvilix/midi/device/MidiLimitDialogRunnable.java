/*
 * Posted by attachOpenedDevice once two or more devices are counted; shows a non-cancelable notice
 * formatted with the limit 2 and the app's default name, with one button whose listener does
 * nothing.
 */
package com.jalvilix.midi.device;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.resources.NotificationIcons;
import com.jalvilix.gstompercommon.StringIds;

final class MidiLimitDialogRunnable implements Runnable {

    MidiLimitDialogRunnable() {
    }

    @Override
    public void run() {
        // Needs MidiDeviceManager.activity set, which holds only between init and release.
        new MessageDialogBuilder(MidiDeviceManager.activity).
                setTitle(MidiDeviceManager.activity.getString(StringIds.deviceLimitTitle)).
                setMessage(MidiDeviceManager.activity.
                        getString(StringIds.deviceLimitMessage,
                                Integer.valueOf(2), AppState.defaultName)).
                setIcon(NotificationIcons.notificationIconId).
                setCancelable(false).
                setPositiveButton(MidiDeviceManager.activity.getString(StringIds.positiveLabel),
                        new DismissClickListener(this)).
                show();
    }
}
