/*
 * Saves the given patterns and the first count control slots of an EventQueue as a named pattern
 * set, while holding the shared audio lock. SaveProgressListener3 feeds the owner's progress bar
 * during SoundFolders.saveSampleInfo. Any exception is passed to the handler inside a message. A
 * finally block then closes the progress bar and releases the lock.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.ControlState;
import com.jalvilix.audio.engine2.EventQueue;
import com.jalvilix.audio.library.SfzInstrument;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.core.ActionCallback;

class PatternSetSaveRunnable implements Runnable {

	final GstomperDialogs owner;
	final AudioSourceGroup[] patterns;
	final EventQueue sampleSet;
	final String setName;
	final boolean overwrite;
	final ActionCallback callback;
	final boolean autoSave;
	final Handler handler;

	PatternSetSaveRunnable(GstomperDialogs owner, AudioSourceGroup[] patterns,
						   EventQueue sampleSet, String setName, boolean overwrite,
						   ActionCallback callback, boolean autoSave, Handler handler) {
		this.owner = owner;
		this.patterns = patterns;
		this.sampleSet = sampleSet;
		this.setName = setName;
		this.overwrite = overwrite;
		this.callback = callback;
		this.autoSave = autoSave;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (GstomperDialogs.acquireAudioLock()) {
			try {
				// Only the pattern that is the engine's current one has its state cleared before
				// being written.
				for (AudioSourceGroup pattern : patterns) {
					if (pattern == owner.audioEngineRef.getCurrentPattern())
						pattern.clearAllState();
				}
				SaveProgressListener3 progressListener = new SaveProgressListener3(this);
				SfzInstrument info = new SfzInstrument();
				info.groups = patterns;
				// Copies slots 0 to count - 1. For example, count 3 gives a three-entry array even
				// if slots is longer.
				int count = sampleSet.count;
				ControlState[] presets = new ControlState[count];
				for (int i = 0; i < count; i++) {
					presets[i] = sampleSet.slots[i];
				}
				info.controls = presets;
				SoundFolders.saveSampleInfo(info, setName, overwrite, progressListener);
				owner.audioEngineRef.refreshCellStates();
				if (callback != null)
					callback.onAction();
				// Only auto saves mark the engine clean; other saves leave its dirty state as it
				// was.
				if (autoSave)
					owner.audioEngineRef.markClean();
			} catch (Exception e) {
				Message m = new Message();
				m.obj = e;
				handler.sendMessage(m);
			}
			finally {
				owner.progressBar.dismiss();
				GstomperDialogs.releaseAudioLock();
			}
		}
	}
}
