/*
 * Owns three lanes, each a pool of preallocated 3-byte packets plus a queue, and sends queued
 * packets to the owner's ports. Every pass of run takes one packet, checking the small, large and
 * medium queues in that order, sends it and returns it to the pool it came from. The thread ends
 * when stopRequested is set or a send throws IOException.
 */
package com.jalvilix.midi.device;

import android.annotation.SuppressLint;
import android.media.midi.MidiInputPort;

import com.jalvilix.util.collection.IntSparseArray;
import com.jalvilix.util.collection.RingBuffer;

import java.io.IOException;

final class SendThread extends Thread {

    final MidiOutputPort2 owner;
    final RingBuffer smallFreePool;
    final RingBuffer smallQueue;
    final RingBuffer largeFreePool;
    final RingBuffer largeQueue;
    final RingBuffer mediumFreePool;
    final RingBuffer mediumQueue;
    /**
     * Set by closePorts, or here after a send failure; enqueue also reads it to stop queuing.
     */
    boolean stopRequested;

    SendThread(MidiOutputPort2 midiOutputPort2) {
        super();
        int i;
        owner = midiOutputPort2;
        // Each queue has the capacity of its pool, and packets only move between a pool and its
        // queue, so a queue can hold every packet and never overflows.
        smallFreePool = new RingBuffer(64);
        smallQueue = new RingBuffer(64);
        largeFreePool = new RingBuffer(1700);
        largeQueue = new RingBuffer(1700);
        mediumFreePool = new RingBuffer(512);
        mediumQueue = new RingBuffer(512);

        stopRequested = false;
        for (i = 0; i < 64; i++) {
            smallFreePool.add(new MidiPacket(new byte[3], true));
        }
        for (i = 0; i < 1700; i++) {
            largeFreePool.add(new MidiPacket(new byte[3], true));
        }
        for (i = 0; i < 512; i++) {
            mediumFreePool.add(new MidiPacket(new byte[3], true));
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        // Counted when the loop starts; closePorts waits only on isAlive, not on this counter.
        MidiOutputPort2.activeThreadCount = MidiOutputPort2.activeThreadCount + 1;
        IntSparseArray ports = owner.ports;
        RingBuffer freePool, queue;

        freePool = smallFreePool;
        queue = smallQueue;

        RingBuffer freePool2 = largeFreePool;
        RingBuffer queue2 = largeQueue;
        RingBuffer freePool3 = mediumFreePool;
        RingBuffer queue3 = mediumQueue;

        try {
            while (!stopRequested) {
                MidiPacket buffer = null;
                // The small lane is checked first, so a status byte waits at most for the packet
                // already being sent.
                synchronized (queue) {
                    if (queue.size() > 0) {
                        buffer = (MidiPacket) queue.remove();
                        // freePool tracks the lane the packet came from, so the packet returns to
                        // its own pool.
                        freePool = smallFreePool;
                    }
                }
                if (buffer == null) {
                    synchronized (queue2) {
                        if (queue2.size() > 0) {
                            buffer = (MidiPacket) queue2.remove();
                            freePool = freePool2;
                        }
                    }
                }
                if (buffer == null) {
                    synchronized (queue3) {
                        if (queue3.size() > 0) {
                            buffer = (MidiPacket) queue3.remove();
                            freePool = freePool3;
                        }
                    }
                }

                if (buffer != null) {
                    MidiInputPort port = (MidiInputPort) ports.get(buffer.port);
                    // A packet for an unknown port number is skipped but still recycled.
                    if (port != null)
                        port.send(buffer.data, 0, buffer.length);
                    // Packets made in the constructor all have returnToPool set.
                    if(buffer.returnToPool) {
                        synchronized (freePool) {
                            freePool.add(buffer);
                        }
                    }

                }
            }
            MidiOutputPort2.activeThreadCount = MidiOutputPort2.activeThreadCount - 1;
        } catch (IOException e1) {
            // A send failure ends the thread; later enqueue calls then return early.
            stopRequested = true;
        }
    }
}
