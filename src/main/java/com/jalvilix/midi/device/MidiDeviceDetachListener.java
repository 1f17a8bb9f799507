/*
 * Callback receiving a device wrapper after it leaves the registry but before it is closed.
 */
package com.jalvilix.midi.device;

public interface MidiDeviceDetachListener {
    public void onMidiDeviceDetached(BluetoothMidiDevice device);
}
