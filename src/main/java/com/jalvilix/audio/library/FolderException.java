/*
 * An unchecked exception type, built with or without a detail message.
 */
package com.jalvilix.audio.library;

public class FolderException extends RuntimeException {
	public FolderException() {
	}

	public FolderException(String message) {
		super(message);
	}
}
