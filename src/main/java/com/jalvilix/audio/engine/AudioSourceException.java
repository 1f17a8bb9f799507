package com.jalvilix.audio.engine;

/**
 * Unchecked error raised for failures in an audio source.
 */
public class AudioSourceException extends RuntimeException {

	/**
	 * Constructs an <code>AudioSourceException</code> with the specified detail
	 * message.
	 * 
	 * @param message
	 *            The detail message.
	 */
	public AudioSourceException(String message) {
		super(message);
	}
}
