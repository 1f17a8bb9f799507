/*
 * Turns the editor's eqParamItems selection into a confirmation dialog whose positive button runs
 * UnlinkParamApply on the linked voice. The selection is taken out of the editor and copied into
 * an int array, and the matching names from params.strings form the message text. An empty
 * selection closes the insert dialog and shows a toast instead. The apply step reads panel, params
 * and link from this object.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.LayeredVoice;

import java.util.ArrayList;

class UnlinkParamConfirm implements DialogInterface.OnClickListener {
	final Resources resources;
	final PatchEditorActivity panel;
	final EventBuffer params;
 	final LayeredVoice link;
	
    UnlinkParamConfirm(
			final PatchEditorActivity panel, 
			final EventBuffer params, 
			final Resources resources, 
			final LayeredVoice link) {
		this.panel = panel;
		this.params = params;
		this.resources = resources;
		this.link = link;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final ArrayList<Integer> paramList = panel.eqParamItems;
		// The editor's field is set to null once read, so each confirmation consumes the current
		// selection. The apply step relies on the array built below.
		panel.eqParamItems = null;
		if (paramList.isEmpty()) {
			panel.dismissInsertDialog();
			Toast.makeText(panel.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			final int[] paramArray = new int[paramList.size()];

			for (int i = 0; i < paramList.size(); i++) {
				paramArray[i] = paramList.get(i);
			}
			
			// Names are joined with a leading newline each: two selections named P and Q give
			// "\nP\nQ" as the message argument.
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramArray.length; i++) {
				sb.append('\n');
				sb.append(params.strings[paramArray[i]]);
			}

			// The positive button passes this object and the array to UnlinkParamApply. Cancel
			// uses the shared ScreenBase listener.
			new MessageDialogBuilder(panel.activity)
			.setTitle(resources.getString(StringIds.aD) + "?")
			.setMessage(resources.getString(StringIds.aE, sb.toString()))
			.setPositiveButton(resources.getString(StringIds.eU), new UnlinkParamApply(this, paramArray))
			.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
}
