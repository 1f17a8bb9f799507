package com.jalvilix.audio;

/**
 * Supplies the audio thread with the next block to render: the queued parameter events and the
 * number of frames.
 */
public interface FrameSource extends QueueSource {
}
