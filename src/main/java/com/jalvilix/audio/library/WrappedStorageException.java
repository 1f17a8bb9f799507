/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package com.jalvilix.audio.library;

public class WrappedStorageException extends RuntimeException {
    public WrappedStorageException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
