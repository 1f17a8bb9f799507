/*
 * Dialog button handler with an empty body, for buttons that need a listener but take no action.
 */
package com.jalvilix.audio.synth;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final ModulationPanel panel;
	NoOpDialogListener(ModulationPanel panel) { this.panel = panel; }
    public void onClick(DialogInterface dialog, int which) {
    	// do nothing
    }
}
