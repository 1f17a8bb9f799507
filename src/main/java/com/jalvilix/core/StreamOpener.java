/*
 * Source of data streams, where each call is expected to return a stream positioned at the start.
 */
package com.jalvilix.core;

import java.io.DataInputStream;

/**
 * Opens a fresh stream from the start of its source each time it is called.
 */
public interface StreamOpener {

	public DataInputStream openStream();
}
