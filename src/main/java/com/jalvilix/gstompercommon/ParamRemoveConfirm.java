/*
 * Turns the editor's eqParamItems selection into a confirmation dialog whose positive button runs
 * ParamRemoveApply. The selection is taken out of the editor and copied into an int array, and the
 * matching names from params.strings form the message text. An empty selection closes the insert
 * dialog and shows a toast instead. The apply step reads remove and slot from this object to
 * choose which part of the current pattern to clear.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamRemoveConfirm implements DialogInterface.OnClickListener {
	final Resources resources;
	final PatchEditorActivity panel;
	final EventBuffer params;
	/**
	 * True makes ParamRemoveApply clear fields on the pattern's layers[slot]; false clears them on
	 * voices[slot].
	 */
	final boolean remove;
	final int slot;
	
    ParamRemoveConfirm(
			final PatchEditorActivity panel, 
			final EventBuffer params, 
			final Resources resources, 
			final boolean remove,
			final int slot) {
		this.panel = panel;
		this.params = params;
		this.resources = resources;
		this.remove = remove;
		this.slot = slot;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final ArrayList<Integer> paramList = panel.eqParamItems;
		// The editor's field is set to null once read, so each confirmation consumes the current
		// selection. The apply step uses the array copy.
		panel.eqParamItems = null;
		if (paramList.isEmpty()) {
			panel.dismissInsertDialog();
			Toast.makeText(panel.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			final int[] paramArray = new int[paramList.size()];

			for (int i = 0; i < paramList.size(); i++) {
				paramArray[i] = paramList.get(i);
			}
			
			// Each name is prefixed with a newline, giving one chosen parameter per line in the
			// message.
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramArray.length; i++) {
				sb.append('\n');
				sb.append(params.strings[paramArray[i]]);
			}

			// This object and the array go to ParamRemoveApply on the positive button. Cancel uses
			// the shared ScreenBase listener.
			new MessageDialogBuilder(panel.activity)
			.setTitle(resources.getString(StringIds.ag) + "?")
			.setMessage(resources.getString(StringIds.ah, sb.toString()))
			.setPositiveButton(resources.getString(StringIds.eU), new ParamRemoveApply(this, paramArray))
			.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
}
