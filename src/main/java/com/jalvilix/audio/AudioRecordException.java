/*
 * Unchecked exception that AudioInputThread throws when no AudioRecord buffer size initializes.
 */
package com.jalvilix.audio;

public class AudioRecordException extends RuntimeException {
    public AudioRecordException(String message) {
        super(message);
    }
}
