/*
 * Static helpers that load a SampleBuffer2 for a SampleInfo record, or pass a table and a path to
 * the table's save method.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.library.ProjectStorage;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.session.AudioSession;

public class SampleLoader {

	public static void loadInto(SampleBuffer2 table, String filePath, ProgressListener progress) {
		table.save(filePath, progress);
	}
	
	/**
	 * Throws MemoryException before any loading once AudioSession reports the threshold passed. An
	 * id with a parent is looked up inside the parent's file by its stripped id; otherwise the
	 * record's path is opened.
	 */
	public static SampleBuffer2 loadSample(SampleInfo record, ProgressListener progress) {
		SampleBuffer2 result;
		if (AudioSession.isPastThreshold()) {
			throw new MemoryException("Not enough free Memory to load Sample '" + record.name + "'!");
		}
		final String sampleId = record.sampleId;
		final boolean byId = SampleCache.hasParent(sampleId);
		final String strippedId;
		if (byId) {
			strippedId = SampleCache.stripParent(sampleId);
		} else {
			strippedId = sampleId;
		}
		if (byId) {
			result = ProjectStorage.findSongInFile(SampleCache.parentOf(sampleId), strippedId, progress);
		} else {
			result = ProjectStorage.openSongFile(record.path, progress);
		}
		return result;
	}
}
