/*
 * Forwards each toggle of the file browser straight to the audio engine's preview setting, through
 * the editor passed in at construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ToggleListener;

class FileBrowserToggleListener implements ToggleListener {
	
	// member data
	final GstomperDialogs editor;

	// constructor

	FileBrowserToggleListener(GstomperDialogs editor) {
		super();
		this.editor = editor;
	}

	// listener implementations

	@Override
	public void onToggled(boolean enabled) {
		editor.audioEngineRef.setPreviewEnabled(enabled);
	}
}
