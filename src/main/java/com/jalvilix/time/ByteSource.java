/*
 * Reads typed data from a stream that StreamOpener supplies, and rewind swaps in a new stream from
 * the same opener.
 */
package com.jalvilix.time;

import com.jalvilix.core.StreamOpener;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Data input from a StreamOpener that can start over: rewind opens the source again from its
 * beginning.
 */
public class ByteSource extends DataInputStream {

	private final StreamOpener opener;

	public ByteSource(StreamOpener opener) {
		super(opener.openStream());
		this.opener = opener;
	}

	public void rewind() {
		try {
			// A failed close is ignored; the new stream from openStream replaces the inherited in
			// field either way.
			in.close();
		} catch (IOException e) {
		}
		in = opener.openStream();
	}
}
