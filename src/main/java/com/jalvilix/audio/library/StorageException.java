/*
 * Unchecked exception thrown when a storage folder cannot be created.
 */
package com.jalvilix.audio.library;

public class StorageException extends RuntimeException {
    public StorageException(String msg) {
        super(msg);
    }
}
