/*
 * Positive-button handler that closes the mixer dialog, calls setLayerValue with code 27 for the
 * stored slot on the sender group, and then marks the engine dirty.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.AudioSourceGroup;

class ResetSlotConfirm implements DialogInterface.OnClickListener {
	final AudioSourceGroup sender;
	final PatchEditorActivity panel;
	final int slot;
	
    ResetSlotConfirm(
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
		sender.setLayerValue(27, slot);
		panel.audioEngineRef.markDirty();
		// The refresh calls run before showTrack, so the track displayed already reflects the new
		// value.
		panel.audioEngineRef.refreshSteps();
		panel.audioEngineRef.refreshStrips();
		panel.audioEngineRef.refreshAllPanels();
		// When layoutMode is 2, the track is not brought into view; any other mode shows the
		// stored slot.
		if (panel.audioEngineRef.layoutMode != 2) {
			panel.audioEngineRef.showTrack(slot);
		}
	}
	
}
