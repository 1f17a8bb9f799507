/*
 * Runnable that shows a non-cancelable message on MidiDeviceManager.activity saying MIDI is
 * unavailable. Both the title and the message strings are formatted with the argument 2. The OK
 * button's listener takes no action.
 */
package com.jalvilix.midi.device;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.resources.NotificationIcons;
import com.jalvilix.gstompercommon.StringIds;

final class MidiUnavailableDialog implements Runnable
{ @Override
  public void run()
  { (new MessageDialogBuilder(MidiDeviceManager.activity))
    .setTitle(MidiDeviceManager.activity.getString(StringIds.midiUnavailableTitle, 2))
    .setMessage(MidiDeviceManager.activity.getString(StringIds.midiUnavailableMessage, 2))
    .setIcon(NotificationIcons.notificationIconId)
    .setCancelable(false)
    .setPositiveButton(MidiDeviceManager.activity.getString(StringIds.ok), new OkClickListener(this))
    .show();
  }
}
