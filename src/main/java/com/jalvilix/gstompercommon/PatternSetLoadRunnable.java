/*
 * Loads a named pattern set into the audio engine while holding the shared audio lock. Slots are
 * filled first, then saved control entries rebuild the engine state, then the name, description
 * and dirty flag are updated. A rescued file is reported to the handler as code 99; a failure is
 * reported as a message that carries the exception.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.ControlState;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.SfzInstrument;
import com.jalvilix.core.ActionCallback;

class PatternSetLoadRunnable implements Runnable {

	final GstomperDialogs owner;
	final String setName;
	final ActionCallback callback;
	final Handler handler;

	PatternSetLoadRunnable(GstomperDialogs owner, String setName,
						   ActionCallback callback, Handler handler) {
		this.owner = owner;
		this.setName = setName;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public void run() {
		// If the lock cannot be acquired, the whole load is skipped and the progress bar is left
		// untouched.
		if (GstomperDialogs.acquireAudioLock()) {
			try {
				LoadProgressListener2 progressListener = new LoadProgressListener2(this);
				owner.audioEngineRef.prepareForLoad();
				// loadPatternInfo reports its own progress through the listener before the
				// per-slot advances below.
				SfzInstrument info = owner.loadPatternInfo(setName, progressListener);
				AudioSourceGroup[] patterns = info.groups;
				int l = patterns.length;
				for (int i = 0; i < l; i++) {
					owner.audioEngineRef.loadSource(patterns[i], i);
					owner.progressBar.advanceProgress(1);
				}
				ControlState[] informations = info.controls;
				if ((informations != null) && (informations.length != 0)) {
					owner.audioEngineRef.resetAll();
					l = informations.length;
					for (int i = 0; i < l; i++) {
						ControlState control = informations[i];
						// Entries with an index of maxSteps or higher are dropped, so only
						// in-range steps are applied.
						if (control.index < StepSequencer.maxSteps) {
							owner.audioEngineRef.applyEntry(control);
						}
					}
					owner.audioEngineRef.setSequenceMode(owner.audioEngineRef.chainMode);
					owner.audioEngineRef.selectPattern(0, true, false);
				} else {
					// The engine is reset even when the set has no controls, so no state from the
					// previous set survives.
					owner.audioEngineRef.resetAll();
				}
				owner.progressBar.advanceProgress(1);
				owner.audioEngineRef.statusText = info.name;
				owner.audioEngineRef.errorText = info.description;
				// The callback runs on this runnable's thread, before the rescue message is sent
				// and before the engine is marked clean.
				if (callback != null)
					callback.onAction();
				if (info.modified)
					handler.sendEmptyMessage(99);
				owner.audioEngineRef.refreshCellStates();
				owner.audioEngineRef.updateTransport();
				System.gc();
				System.gc();
				owner.audioEngineRef.markClean();
			} catch (RuntimeException e) {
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
