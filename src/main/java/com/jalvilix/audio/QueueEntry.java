/*
 * Pairs an event queue with a frame count, which is stored from the constructor's index argument.
 */
package com.jalvilix.audio;

import com.jalvilix.common.collection.ArrayQueue;

public final class QueueEntry {
    public final ArrayQueue events;
    public int frameCount;

    public QueueEntry(ArrayQueue queue, int index) {
        this.events = queue;
        this.frameCount = index;
    }
}
