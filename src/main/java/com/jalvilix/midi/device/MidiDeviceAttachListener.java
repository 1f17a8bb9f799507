/*
 * Callback receiving each device wrapper after its ports are opened and it is registered.
 */
package com.jalvilix.midi.device;

public interface MidiDeviceAttachListener {
    public void onMidiDeviceAttached(BluetoothMidiDevice device);
}
