/*
 * Wraps a path given at construction as a StreamOpener; openStream hands it to SampleOpener.open
 * on each call.
 */
package com.jalvilix.audio.library;

import com.jalvilix.core.StreamOpener;
import com.jalvilix.audio.session.SampleOpener;

import java.io.DataInputStream;

final class PathStreamSource implements StreamOpener {
	final String path;

	PathStreamSource(String path) {
		this.path = path;
	}

	@Override
	public DataInputStream openStream() {
		return SampleOpener.open(path);
	}
}
