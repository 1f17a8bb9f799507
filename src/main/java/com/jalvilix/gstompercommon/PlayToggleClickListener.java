/*
 * When ModulationPanel.enabled is set, a click advances the engine to the layer index given by
 * nextIndexC. Otherwise it opens the preset dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.synth.ModulationPanel;

class PlayToggleClickListener implements View.OnClickListener {
	PlayToggleClickListener(final SynthPageBase synthPage) {
		page = synthPage;
	}
	
    @Override
    public void onClick(final View v) {
		if (ModulationPanel.enabled) {
			page.audioEngineRef.setLayerIndex(page.audioEngineRef.nextIndexC());
		} else {
			page.showPresetDialogFor();
		}
	}
	
	final SynthPageBase page;
}
