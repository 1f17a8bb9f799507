/*
 * Restores the copy dialog's radio buttons when a destination picker is cancelled.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.RadioButton;

class RadioCancelListener implements android.content.DialogInterface.OnCancelListener
{
	RadioCancelListener(CopyDialogHelper parent, RadioButton radioSourcePattern, RadioButton radioDestinationPicker, Resources resources)
	{
		super();
		this.owner = parent;
		this.radioSourcePattern = radioSourcePattern;
		this.radioDestinationPicker = radioDestinationPicker;
		this.resources = resources;
	}

	final RadioButton radioSourcePattern;
	
	final RadioButton radioDestinationPicker;
	
	final Resources resources;

	final CopyDialogHelper owner;
	
	public void onCancel(DialogInterface dialog)
	{
		// A null selection means no destinations were confirmed. In that case the source-pattern
		// radio is checked again and the picker radio gets back its pickDestinations label. If a
		// selection exists, nothing changes.
		if (owner.selectedPositions == null)
		{
			radioSourcePattern.setChecked(true);
			radioDestinationPicker.setChecked(false);
			radioDestinationPicker.setText(resources.getString(StringIds.pickDestinations));
		}
	}
}
