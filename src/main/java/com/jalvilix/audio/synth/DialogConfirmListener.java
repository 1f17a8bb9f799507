/*
 * Dialog button handler that asks the captured NoteGridPart to clear its slot items at the index
 * fixed at construction, whichever button was pressed.
 */
package com.jalvilix.audio.synth;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.NoteGridPart;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final ModulationPanel panel;
	final NoteGridPart synth;
	final int index;
	DialogConfirmListener(ModulationPanel panel, NoteGridPart synth, int index) { this.panel = panel; this.synth = synth; this.index = index; }
    public void onClick(DialogInterface dialog, int which) {
    	synth.clearSlotItems(index);
    }
}
