/*
 * Turns a mixer screen's fxItems selection into a confirmation dialog whose positive button runs
 * ParamListApplyListener. The selection is taken out of the screen, copied into an int array and
 * labelled with entries from the names array for the message text. An empty selection closes the
 * screen's second dialog and shows a toast instead.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamListConfirm implements DialogInterface.OnClickListener {
	final MixerScreenBase panel;
	final String[] names;
	final Resources resources;

    ParamListConfirm(
			final MixerScreenBase panel, 
			final String[] names, 
			final Resources resources) {
		this.panel = panel;
		this.names = names;
		this.resources = resources;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final ArrayList<Integer> paramList = panel.fxItems;
		// The screen's field is set to null once read, so the selection is consumed by this
		// confirmation alone.
		panel.fxItems = null;
		if (paramList.isEmpty()) {
			panel.dismissDialog2();
			Toast.makeText(panel.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			// Array copy handed to ParamListApplyListener.
			final int[] paramArray = new int[paramList.size()];

			for (int i = 0; i < paramList.size(); i++) {
				paramArray[i] = paramList.get(i);
			}
			
			// Names are joined with a leading newline each, so positions 0 and 2 give "\n" +
			// names[0] + "\n" + names[2]. Every stored position must index into names.
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramArray.length; i++) {
				sb.append('\n');
				sb.append(names[paramArray[i]]);
			}

			// The title resource gets "?" appended, and the message resource is formatted with the
			// joined names. Cancel uses the shared ScreenBase listener.
			new MessageDialogBuilder(panel.activity)
			.setTitle(resources.getString(StringIds.ag) + "?")
			.setMessage(resources.getString(StringIds.ah, sb.toString()))
			.setPositiveButton(resources.getString(StringIds.eU), new ParamListApplyListener(this, paramArray))
			.setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
}
