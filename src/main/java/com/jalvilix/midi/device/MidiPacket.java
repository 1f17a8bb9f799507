/*
 * Reusable holder for one MIDI message: its byte buffer, bytes in use, target port number and
 * whether it is recycled after sending.
 */
package com.jalvilix.midi.device;

class MidiPacket {
    byte[] data;
    int length;
    int port;
    boolean returnToPool;

    MidiPacket(byte[] data, boolean returnToPool) {
        this.data = data;
        this.length = data.length;
        this.returnToPool = returnToPool;
    }
}
