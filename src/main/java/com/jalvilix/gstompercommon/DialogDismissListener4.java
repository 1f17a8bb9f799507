/*
 * Runs when an effect dialog closes: unbinds the engine bands for the stored effect index, then
 * clears the panel's dialog3.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener4 implements DialogInterface.OnDismissListener {
	DialogDismissListener4(final DialogPanelBase dialogPage, int index) {
		this.panel = dialogPage;
		this.index = index;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
		panel.audioEngineRef.unbindBands(index);
		// Clearing dialog3 stops DialogPanelBase.needsRefresh from reporting an open dialog.
		panel.dialog3 = null;
	}
	
	final DialogPanelBase panel;
	final int index;
}
