/*
 * Deferred half of PromptedFileChosenListener. When its action runs, it writes the stored path's
 * base name and parent folder into the owner's settings and starts real-time recording.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;
import com.jalvilix.audio.library.SoundFolders;

class StartInstrumentCallback implements ActionCallback {
	final PromptedFileChosenListener owner;
	final String path;
	StartInstrumentCallback(PromptedFileChosenListener owner, String path) {
		this.owner=owner;
		this.path=path;
	}
	@Override
	public void onAction() {
		owner.sample.label=SoundFolders.getBaseName(path);
		owner.sample.folder=SoundFolders.getParentPath(path);
		owner.host.startRealTimeRecording(owner.sample);
	}
}
