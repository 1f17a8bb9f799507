/*
 * Spinner listener that holds the spinner at one position and snaps it back whenever another item
 * is selected.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class SpinnerRevertListener implements AdapterView.OnItemSelectedListener {
	
	final AudioFormatDialogBase owner;
	final int index;
    final Spinner spinner;
	
	SpinnerRevertListener(AudioFormatDialogBase owner,
		int index,
	    Spinner spinner) {
		this.owner = owner;
		this.index = index;
    	this.spinner = spinner;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// only the preset position may be chosen; any other selection is reverted
		if (position != index) {
			owner.getDialogScaleX();
			// Setting index again brings a later callback with position equal to index, which the
			// check lets pass, so the revert stops there.
			spinner.setSelection(index);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
