package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * This class represents the listener that resets a Spinner to its fixed position when another item is selected
 */
class SpinnerChangeListener implements AdapterView.OnItemSelectedListener {

	// member data
	final AudioFormatDialogBase dialogBase;			// the dialog base to notify
	final int index;		// the position the spinner is kept at
	final Spinner spinner;		// the spinner to reset

    /**
     * This constructor allocates the new {@link SpinnerChangeListener} and sets all its members
     * @param dialogBase the dialog base to notify
     * @param position the position the spinner is kept at
     * @param spinner the spinner to reset
     */
    SpinnerChangeListener(AudioFormatDialogBase dialogBase, int position, Spinner spinner) {
    	super();
    	this.dialogBase = dialogBase;
    	this.index = position;
    	this.spinner = spinner;
    }

    /**
     * This method overrides the same method of the {@link AdapterView.OnItemSelectedListener}; when another position is selected
     * it shows the dialog and resets the spinner
     * @param parent the AdapterView
     * @param arg1 the selected View
     * @param position the selected position
     * @param id the ID of the selected item
     */
    @Override
    public void onItemSelected(AdapterView parent, View arg1, int position, long id) {
    	
    	// Picking the fixed position does nothing, and the reset below picks that position again,
    	// so the reset does not loop.
    	if (position != index) {
    		dialogBase.getDialogScaleX();
    		// Any other choice shows the dialog and then moves the spinner back, so only the fixed
    		// index can stay selected.
    		spinner.setSelection(index);
    	}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
}
