/*
 * Unchecked exception that BaseAudioThread throws when the AudioTrack stays uninitialized at every
 * size.
 */
package com.jalvilix.audio;

public class AudioTrackException extends RuntimeException {
    public AudioTrackException(String message) {
        super(message);
    }
}
