/*
 * Turns the editor's eqParamItems selection into a confirmation dialog whose positive button runs
 * ParamAddApply. The selection is taken out of the editor and copied into an int array, and the
 * matching names from params.strings form the message text. An empty selection closes the insert
 * dialog and shows a toast instead. The apply step reads add and slot from this object to choose
 * the target and its position.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamAddConfirm implements DialogInterface.OnClickListener {
	final Resources resources;
	final PatchEditorActivity panel;
	final EventBuffer params;
	/**
	 * True makes ParamAddApply call setLayerParamAt; false makes it call setVoiceParamAt, both at
	 * this slot.
	 */
	final boolean add;
	final int slot;
	
    ParamAddConfirm(
			final PatchEditorActivity panel, 
			final EventBuffer params, 
			final Resources resources, 
			final boolean add,
			final int slot) {
		this.panel = panel;
		this.params = params;
		this.resources = resources;
		this.add = add;
		this.slot = slot;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final ArrayList<Integer> paramList = panel.eqParamItems;
		// The editor's field is set to null once read, so the selection is used by only one
		// confirmation. Later steps rely on the array copy.
		panel.eqParamItems = null;
		if (paramList.isEmpty()) {
			panel.dismissInsertDialog();
			Toast.makeText(panel.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			final int[] paramArray = new int[paramList.size()];

			for (int i = 0; i < paramList.size(); i++) {
				paramArray[i] = paramList.get(i);
			}
			
			// Each name goes on its own line: positions named X and Y give "\nX\nY" as the message
			// argument.
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramArray.length; i++) {
				sb.append('\n');
				sb.append(params.strings[paramArray[i]]);
			}

			// The positive button carries this object and the array to ParamAddApply. The negative
			// button uses the shared ScreenBase cancel listener.
			new MessageDialogBuilder(panel.activity)
			.setTitle(resources.getString(StringIds.fI) + "?")
			.setMessage(resources.getString(StringIds.fH, sb.toString()))
			.setPositiveButton(resources.getString(StringIds.eU), new ParamAddApply(this, paramArray))
			.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
}
