/*
 * Sends MIDI messages to a device's input ports without blocking the caller. Each send call fills
 * a pooled MidiPacket and queues it in one of three lanes owned by a SendThread, which writes it
 * to the port with the matching port number. sendTimed sends the note-on at once and schedules the
 * note-off on a separate HandlerThread through DelayedSendCallback. Messages are dropped when a
 * lane's pool is empty or after closePorts.
 */
package com.jalvilix.midi.device;

import android.annotation.TargetApi;
import android.media.midi.MidiInputPort;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jalvilix.midi.core.AbstractMidiListener;
import com.jalvilix.util.collection.IntSparseArray;
import com.jalvilix.util.collection.RingBuffer;

import java.io.IOException;

@TargetApi(23)
public class MidiOutputPort2 extends AbstractMidiListener {

    /**
     * Incremented when a SendThread starts running and decremented when its loop ends without an
     * I/O error.
     */
    public static int activeThreadCount = 0;
    private SendThread sendThread;
    /**
     * Port number to MidiInputPort; SendThread looks packets up here by their port field.
     */
    IntSparseArray ports;
    HandlerThread noteOffThread;
    Handler noteOffHandler;

    /**
     * Both threads start in the constructor, so the object can send as soon as it exists.
     */
    public MidiOutputPort2(MidiInputPort[] ports) {
        this.ports = new IntSparseArray(ports.length);
        for(int i=0; i<ports.length; i++) {
            MidiInputPort port = ports[i];
            this.ports.put(port.getPortNumber(), port);
        }
        startSendThread();
    }

    /**
     * Starts the threads only once; sendThread is never reset, so a closed instance cannot be
     * restarted.
     */
    void startSendThread() {
        if(sendThread == null) {
            sendThread = new SendThread(this);
            sendThread.setPriority(Thread.NORM_PRIORITY + 3);
            sendThread.start();
            startNoteOffThread(6);
        }
    }

    /**
     * Polls every 100 ms until the send thread has exited; packets still queued at that point are
     * never sent.
     */
    public void closePorts() {
        sendThread.stopRequested = true;

        while(sendThread.isAlive()) {
            try {
                Thread.sleep(100);
            }
            catch(InterruptedException e) {
            }
        }
        // Quitting the looper discards any pending delayed note-offs from sendTimed.
        stopNoteOffThread();

        for(int i=0; i<ports.size(); i++) {
            MidiInputPort port = (MidiInputPort)ports.valueAt(i);
            try {
                port.close();
            } catch (IOException e) {
                // ignore
            }
        }

    }

    /**
     * bufferSize picks the lane: 1 for single status bytes, 2 for note on and off, any other value
     * for control, program and pitch bend.
     */
    private void enqueue(int port, int a, int b, int c, int length, int bufferSize) {
        // After closePorts, or after a send failure ends the thread, nothing more is queued.
        if(sendThread.stopRequested)
            return;
        RingBuffer freePool, queue;
        switch(bufferSize) {
            case 1:
                freePool = sendThread.smallFreePool;
                queue = sendThread.smallQueue;
                break;
            case 2:
                freePool = sendThread.largeFreePool;
                queue = sendThread.largeQueue;
                break;
            default:
                freePool = sendThread.mediumFreePool;
                queue = sendThread.mediumQueue;
        }

        MidiPacket buffer;
        synchronized (freePool) {
            // Each lane has a fixed number of packets; when all are queued or being sent, the
            // message is dropped.
            if (freePool.size() == 0)
                return; // drop the message if no free buffer is left
            else
                buffer = (MidiPacket) freePool.remove();
        }

        byte[] data = buffer.data;
        data[0] = (byte)a;
        // Only the first length bytes are written; older bytes past length stay but are not sent.
        if(length >= 2)
            data[1] = (byte)b;
        if(length >= 3)
            data[2] = (byte)c;

        buffer.length = length;
        buffer.port = port;
        synchronized (queue) {
            queue.add(buffer);
        }
    }

    @Override
    public void sendNoteOff(int port, int channel, int note, int velocity) {
        // The channel is masked to 4 bits; channel 17 becomes 1, giving status 0x81.
        enqueue(port, 0x80 | (channel & 0xF), note, velocity, 3, 2);
    }

    @Override
    public void sendNoteOn(int port, int channel, int note, int velocity) {
        enqueue(port, 0x90 | (channel & 0xF), note, velocity, 3, 2);
    }

    private void startNoteOffThread(int priority) {
        // Starts an internal thread to do the note off events
        HandlerThread handlerThread;
        // The second argument is passed to HandlerThread as its thread priority.
        handlerThread = new HandlerThread("trgNoteOffHandlerThreadMMidiOut", priority);

        handlerThread.start();
        noteOffThread = handlerThread;
        noteOffHandler = new Handler(noteOffThread.getLooper(), new DelayedSendCallback(this));

    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    private void stopNoteOffThread() {
        if(noteOffThread != null) {
            noteOffThread.quit();
            noteOffThread = null;
        }
    }

    @Override
    public void sendTimed(int port, int channel, int note, int velocity, long noteOffDelay) {
        sendNoteOn(port, channel, note, velocity);
        // the matching note off is sent by the note off thread after the delay
        Message msg = noteOffHandler.obtainMessage(note, port, channel);
        noteOffHandler.sendMessageDelayed(msg, noteOffDelay);
    }

    @Override
    public void sendControl(int port, int channel, int controller, int value) {
        enqueue(port, 0xB0 | (channel & 0xF), controller, value, 3, 3);
    }

    @Override
    public void sendProgram(int port, int channel, int program) {
        // A program change is two bytes; the trailing 0 is not sent.
        enqueue(port, 0xC0 | (channel & 0xF), program, 0, 2, 3);
    }

    @Override
    public void sendPitchBend(int port, int channel, int value) {
        // The 14-bit value is split into two 7-bit bytes, low first. Example: 8192 gives 0 and 64.
        enqueue(port, 0xE0 | (channel & 0xF), value & 0x7F, (value >> 7) & 0x7F, 3, 3);
    }

    @Override
    public void sendStatus(int port, int status) {
        // One byte in the small lane, which SendThread checks first on every pass.
        enqueue(port, status, 0, 0, 1, 1);
    }

}
