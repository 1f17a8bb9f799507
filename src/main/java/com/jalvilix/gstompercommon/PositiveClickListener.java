/*
 * Handles the OK button of the parameter list dialog. It takes the owner's selectedItems once and
 * then either reports that nothing was chosen, or shows a confirmation listing the chosen labels.
 * That confirmation's OK goes to ConfirmClickListener2 with the chosen indices.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.PresetState;

import java.util.ArrayList;

class PositiveClickListener implements DialogInterface.OnClickListener {
	
	PositiveClickListener(TempoScreenBase s, String[] i, Resources r, PresetState ps) {
		owner = s;
		items = i;
		resources = r;
		settings = ps;
	}
	
	final TempoScreenBase owner;
	final String[] items;
	final Resources resources;
	final PresetState settings;
		
	@Override
	public void onClick(DialogInterface d, int which) {
		ArrayList selected = owner.selectedItems;
		// Nulling the field hands the list over to this call, and a new list exists only once a
		// dialog builder of the owner runs again.
		owner.selectedItems = null;
		if(selected.isEmpty()) {
			owner.dismissDialog();
			Toast toast1 = Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG);
			toast1.show();
		} else {
			int[] indices = new int[selected.size()];
			for(int i = 0; i < indices.length; i++) {
				indices[i] = (Integer)selected.get(i);
			}
			StringBuffer b = new StringBuffer();
			// Each label is preceded by a newline, so items {"Tempo/BPM"} with indices [0] give
			// "\nTempo/BPM" as the format argument.
			for(int i = 0; i < indices.length; i++) {
				b.append('\n').append(items[indices[i]]);
			}
			new MessageDialogBuilder(owner.activity2).setTitle(resources.getString(StringIds.dI) + "?")
			   	.setMessage(resources.getString(StringIds.dJ, b.toString()))
			   	.setPositiveButton(resources.getString(StringIds.eU), new ConfirmClickListener2(this, indices))
			   	.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER).show();
		}
	}
}
