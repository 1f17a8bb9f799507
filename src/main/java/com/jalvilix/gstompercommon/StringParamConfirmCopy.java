/*
 * Turns the editor's insertFxItems selection into a confirmation dialog whose positive button runs
 * StringParamApplyCopy, which clears fields on the linked voice. The selection is taken out of the
 * editor, copied into an int array and labelled from the names array for the message. An empty
 * selection closes the send dialog and shows a toast instead. The apply step reads panel and link
 * from this object.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.LayeredVoice;

import java.util.ArrayList;

class StringParamConfirmCopy implements DialogInterface.OnClickListener {
	final PatchEditorActivity panel;
	final String[] names;
	final LayeredVoice link;
	final Resources resources;

    StringParamConfirmCopy(
			final PatchEditorActivity panel, 
			final String[] names, 
			final Resources resources, 
			final LayeredVoice link) {
		this.panel = panel;
		this.names = names;
		this.resources = resources;
		this.link = link;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final ArrayList<Integer> paramList = panel.insertFxItems;
		// The field is set to null once read, so the selection is consumed by this confirmation
		// alone. Later steps work from the array copy.
		panel.insertFxItems = null;
		if (paramList.isEmpty()) {
			panel.dismissSendDialog();
			Toast.makeText(panel.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			final int[] paramArray = new int[paramList.size()];

			for (int i = 0; i < paramList.size(); i++) {
				paramArray[i] = paramList.get(i);
			}
			
			// Each chosen name goes on its own line: positions 0 and 5 give "\n" + names[0] + "\n"
			// + names[5].
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramArray.length; i++) {
				sb.append('\n');
				sb.append(names[paramArray[i]]);
			}

			// The title resource has "?" appended, and the message resource is formatted with the
			// name list. Cancel uses the shared ScreenBase listener.
			new MessageDialogBuilder(panel.activity)
			.setTitle(resources.getString(StringIds.dI) + "?")
			.setMessage(resources.getString(StringIds.dJ, sb.toString()))
			.setPositiveButton(resources.getString(StringIds.eU), new StringParamApplyCopy(this, paramArray))
			.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
}
