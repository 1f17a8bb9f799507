/*
 * Opens the stored path through AssetFiles on each openStream call; the path is fixed at
 * construction and never changes.
 */
package com.jalvilix.audio.library;

import com.jalvilix.audio.session.io.AssetFiles;
import com.jalvilix.core.StreamOpener;

import java.io.DataInputStream;

final class SourceStreamOpener implements StreamOpener {
	final String path;

	SourceStreamOpener(String path) {
		this.path = path;
	}

	@Override
	public DataInputStream openStream() {
		return AssetFiles.openStream(path);
	}
}
