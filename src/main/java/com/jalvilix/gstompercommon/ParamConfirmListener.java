/*
 * Asks for confirmation once parameters are picked: it takes the owner's selected items, closes
 * the dialog with a warning when there are none, and otherwise lists their names in a dialog whose
 * confirm button gets the chosen indices.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamConfirmListener implements DialogInterface.OnClickListener {

	final MixerScreenBase owner;
	final String[] paramNames;
	final Resources resources;

    ParamConfirmListener(MixerScreenBase owner, String[] paramNames, Resources resources) {
    	this.owner = owner;
    	this.paramNames = paramNames;
    	this.resources = resources;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// The list is taken and the field reset to null, so each selection is used only once;
    	// fxItems must be set before the click.
    	ArrayList<Integer> selectedItems = owner.fxItems;
    	owner.fxItems = null;
    	if (selectedItems.isEmpty()) {
    		owner.dismissDialog2();
    		Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
    	} else {
    		// Copied into a plain array for the confirm button's listener, e.g. [2, 0] becomes {2,
    		// 0}.
    		final int[] indices = new int[selectedItems.size()];
    		for (int i = 0; i < selectedItems.size(); i++) {
    			int entry = selectedItems.get(i);
    			indices[i] = entry;
    		}
    		StringBuffer paramsBuf = new StringBuffer();
    		for (int i = 0; i < indices.length; i++) {
    			// Puts each name on its own line, e.g. {2, 0} gives a newline, paramNames[2], a
    			// newline, paramNames[0]; every index must lie within paramNames.
    			paramsBuf.append('\n');
    			paramsBuf.append(paramNames[indices[i]]);
    		}
    		new MessageDialogBuilder(owner.activity).setTitle(resources.getString(StringIds.paramConfirmTitle)+"?")
    			.setMessage(resources.getString(StringIds.paramConfirmMessage, paramsBuf.toString()))
    			.setPositiveButton(resources.getString(StringIds.confirmLabel), new SlotIndexClickListener(this, indices))
    			.setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER)
        	.show();
    	}
}

}
