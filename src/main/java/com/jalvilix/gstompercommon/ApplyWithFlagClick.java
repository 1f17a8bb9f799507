/*
 * Dialog button handler that opens the editor's insert effect list for the stored slot and flag,
 * whichever button was pressed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ApplyWithFlagClick implements DialogInterface.OnClickListener {
	final PatchEditorActivity panel;
	final int slot;
	final int flag;
	
	ApplyWithFlagClick(PatchEditorActivity panel, final int slot, final int flag) {
		this.panel = panel;
		this.slot = slot;
		this.flag = flag;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// A new waveform effect is built on each click and passed as the list's callback argument.
		panel.showInsertFxListWithCallback(slot, flag, BaseScreen.buildWaveformEffect());
	}
}
