/*
 * Turns the editor's insertFxItems selection into a confirmation dialog whose positive button runs
 * StringParamApply on the linked voice. The selection is taken out of the editor, copied into an
 * int array and labelled from the names array for the message text. An empty selection closes the
 * send dialog and shows a toast instead. The apply step reads panel and link from this object.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.LayeredVoice;

import java.util.ArrayList;

class StringParamConfirm implements DialogInterface.OnClickListener {
	final PatchEditorActivity panel;
	final String[] names;
	final LayeredVoice link;
	final Resources resources;

    StringParamConfirm(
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
		// The editor's field is set to null once read, so the selection feeds only this
		// confirmation. The array below is what the apply step keeps.
		panel.insertFxItems = null;
		if (paramList.isEmpty()) {
			panel.dismissSendDialog();
			Toast.makeText(panel.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			final int[] paramArray = new int[paramList.size()];

			for (int i = 0; i < paramList.size(); i++) {
				paramArray[i] = paramList.get(i);
			}
			
			// Names are joined with a leading newline each: positions 1 and 6 yield "\n" +
			// names[1] + "\n" + names[6].
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramArray.length; i++) {
				sb.append('\n');
				sb.append(names[paramArray[i]]);
			}

			// The title resource gets "?" appended, and the message resource is formatted with the
			// joined names. Cancel uses the shared ScreenBase listener.
			new MessageDialogBuilder(panel.activity)
			.setTitle(resources.getString(StringIds.aD) + "?")
			.setMessage(resources.getString(StringIds.aE, sb.toString()))
			.setPositiveButton(resources.getString(StringIds.eU), new StringParamApply(this, paramArray))
			.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
}
