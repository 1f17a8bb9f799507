package com.jalvilix.midi.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.midi.MidiDevice;
import android.media.midi.MidiManager;

import com.jalvilix.time.TextEllipsizer;

/**
 * Callback for opening a Bluetooth MIDI device. The device and context are kept so the failure
 * dialog can name the device and the open device gets its context.
 */
final class BluetoothDeviceOpenedListener implements MidiManager.OnDeviceOpenedListener
{
final BluetoothDevice device;
final Context context;

BluetoothDeviceOpenedListener(BluetoothDevice device, Context context)
 {
 this.device = device;
 this.context = context;
 }

@Override
public void onDeviceOpened(MidiDevice midiDevice)
 {
 if (midiDevice == null)
  {
  // failed to open; show the error through the handler
  MidiDeviceManager.handler.post(new ShowOpenFailedRunnable(this));
  }
 else
  {
  // get Bluetooth device name and ellipsize if too long
  final String deviceName = TextEllipsizer.ellipsize(MidiDeviceUtils.describe(midiDevice.getInfo()), 50, "...");
  // The context captured when this listener was built is passed on with the opened device.
  MidiDeviceManager.attachOpenedDevice(midiDevice, deviceName, context);
  }
 }
}
