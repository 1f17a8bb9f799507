/*
 * Adapts a fixed path to StreamOpener; each openStream call passes that path to SampleOpener.open.
 */
package com.jalvilix.audio.library;

import com.jalvilix.core.StreamOpener;
import com.jalvilix.audio.session.SampleOpener;

import java.io.DataInputStream;

final class FileStreamSource implements StreamOpener {
	final String path;

	FileStreamSource(String path) {
		this.path = path;
	}

	@Override
	public DataInputStream openStream() {
		return SampleOpener.open(path);
	}
}
