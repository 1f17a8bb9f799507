/*
 * Positive-button handler that closes the mixer dialog, calls setLayerExtra with code 27 for the
 * stored slot on the sender group, and then marks the engine dirty.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.AudioSourceGroup;

class ResetSlotApply implements DialogInterface.OnClickListener {
	final AudioSourceGroup sender;
	final PatchEditorActivity panel;
	final int slot;
	
    ResetSlotApply(
    	final PatchEditorActivity panel,
    	final AudioSourceGroup sender,
    	final int slot) {
		this.panel = panel;
		this.sender = sender;
		this.slot = slot;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		panel.dismissMixerDialog();
		sender.setLayerExtra(27, slot);
		panel.audioEngineRef.markDirty();
		// Steps, strips and all panels are refreshed before the track is shown, so the view
		// reflects the change.
		panel.audioEngineRef.refreshSteps();
		panel.audioEngineRef.refreshStrips();
		panel.audioEngineRef.refreshAllPanels();
		// The slot's track is brought into view unless layoutMode equals 2.
		if (panel.audioEngineRef.layoutMode != 2) {
			panel.audioEngineRef.showTrack(slot);
		}
	}
	
}
