/*
 * Adapts a SampleInfo to StreamOpener; each openStream call reads the entry's path field at that
 * moment and passes it to SampleOpener.open.
 */
package com.jalvilix.audio.library;

import com.jalvilix.core.StreamOpener;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.session.SampleOpener;

import java.io.DataInputStream;

final class PoolEntryStreamSource implements StreamOpener {
	final SampleInfo entry;

	PoolEntryStreamSource(SampleInfo entry) {
		this.entry = entry;
	}

	@Override
	public DataInputStream openStream() {
		return SampleOpener.open(entry.path);
	}
}
