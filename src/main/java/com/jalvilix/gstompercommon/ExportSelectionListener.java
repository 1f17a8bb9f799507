/*
 * Dialog handler that reads the audio radio button and the mode spinner, then routes the export.
 * Mode 0 exports all sound slots at once, and modes 1 and 2 open the track or pattern chooser
 * instead; any other position does nothing.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.jalvilix.util.collection.IntStack;
import com.jalvilix.audio.engine2.StepSequencer;

class ExportSelectionListener implements DialogInterface.OnClickListener {
	final StompHost host;
	final RadioButton checkBox;
	final Spinner modeSpinner;
	final int slot;
	ExportSelectionListener(StompHost host, RadioButton checkBox, Spinner modeSpinner, int slot) {
		this.host=host;
		this.checkBox=checkBox;
		this.modeSpinner=modeSpinner;
		this.slot=slot;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		boolean isAudio=checkBox.isChecked();
		int mode=modeSpinner.getSelectedItemPosition();
		switch(mode) {
		case 0: {
			// Mode 0 scans the first StepSequencer.maxSteps harmonyBank groups and keeps those
			// with an enabled source, so if only 0 and 5 are enabled the selection is [0, 5].
			int num=StepSequencer.maxSteps;
			IntStack selection=new IntStack(num);
			for(int i=0;i<num;i++) {
				if(host.audioEngineRef.harmonyBank[i].hasEnabledSource()) {
					selection.push(i);
				}
			}
			host.exportByType(slot,selection.toArray(),isAudio);
			break;
		}
		case 1: {
			host.showTrackChooser(slot,isAudio);
			break;
		}
		case 2: {
			host.showPatternChooser(slot,isAudio);
			break;
		}
		}
	}
}
