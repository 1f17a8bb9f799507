/*
 * Unchecked exception whose two constructors pass straight through to RuntimeException's matching
 * constructors.
 */
package com.jalvilix.audio.library;

public class SfzParseException extends RuntimeException {

    public SfzParseException() {
        super();
    }

    public SfzParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
