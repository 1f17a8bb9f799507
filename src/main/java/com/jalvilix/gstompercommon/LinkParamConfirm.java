/*
 * Turns the editor's eqParamItems selection into a confirmation dialog whose positive button runs
 * LinkParamApply on the linked voice. The selection is taken out of the editor and copied into an
 * int array, and the matching names from params.strings become the message text. The array and
 * this object, whose panel, params and link the apply step reads, are handed on together. An empty
 * selection closes the insert dialog and shows a toast instead of asking.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.LayeredVoice;

import java.util.ArrayList;

class LinkParamConfirm implements DialogInterface.OnClickListener {
	final Resources resources;
	final PatchEditorActivity panel;
	final EventBuffer params;
 	final LayeredVoice link;
	
    LinkParamConfirm(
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
		// selection. The apply step works only from the array built below.
		panel.eqParamItems = null;
		if (paramList.isEmpty()) {
			panel.dismissInsertDialog();
			Toast.makeText(panel.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			final int[] paramArray = new int[paramList.size()];

			for (int i = 0; i < paramList.size(); i++) {
				paramArray[i] = paramList.get(i);
			}
			
			// Each name is preceded by a newline, so positions named A and B give "\nA\nB" and the
			// message lists one name per line.
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramArray.length; i++) {
				sb.append('\n');
				sb.append(params.strings[paramArray[i]]);
			}

			// The title is a string resource with "?" appended, and the message resource is
			// formatted with the name list. Cancel uses the shared ScreenBase listener.
			new MessageDialogBuilder(panel.activity)
			.setTitle(resources.getString(StringIds.dI) + "?")
			.setMessage(resources.getString(StringIds.dJ, sb.toString()))
			.setPositiveButton(resources.getString(StringIds.eU), new LinkParamApply(this, paramArray))
			.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
}
