package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckedSaveListener implements DialogInterface.OnClickListener {
    
    final StompHost owner;
    final CheckBox box;
	final int index;
	final int value;
    
    CheckedSaveListener(StompHost owner,
    		CheckBox box,
    		int index,
    		int value) {
    	this.owner = owner;
    	this.box = box;
    	this.index = index;
    	this.value = value;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Read at click time, so the box's final state counts, not its state when the listener was
		// built.
		boolean format = box.isChecked();
		if (index != -1) {
            owner.showPatternPicker(index, format);
        } else {
            // A value of -1 yields an empty array; any other value is wrapped alone, e.g. 5 gives
            // {5}.
            int[] oneInt = (value == -1) ? new int[0] : new int[] { value };
            owner.exportSampleWithParams(null, 3, true, null, oneInt,
                new int[0], value, format, 1, false);
        }
	}
	
}
