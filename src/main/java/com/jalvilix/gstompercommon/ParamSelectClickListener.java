/*
 * Handles the OK button of a channel parameter picker: it takes the positions in owner.fxItems,
 * labelled by the array l, and either toasts that nothing was chosen or asks for confirmation
 * before clearing those channel parameters. On confirm, PatchSelectConfirmClickListener receives
 * this listener and the chosen positions and decodes each position into a channel and a parameter.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamSelectClickListener implements DialogInterface.OnClickListener {

	final MixerScreenBase owner;
	final String[] l;
	final Resources resources;

	ParamSelectClickListener(MixerScreenBase owner, String[] l, Resources resources) {this.owner = owner; this.l = l; this.resources = resources;}
	
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> list = owner.fxItems;
		// Nulling the field consumes the selection once; the int[] below is what carries it into
		// the confirm step.
		owner.fxItems = null;
		if (list.isEmpty()) {
			owner.dismissDialog2();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			int[] selected = new int[list.size()];
			for (int i = 0; i< list.size(); i++) selected[i] = list.get(i);
			StringBuffer txt = new StringBuffer();
			for (int i = 0; i < selected.length; i++) {
				// Positions index straight into l, so every selected value has to be below
				// l.length.
				txt.append('\n').append(l[selected[i]]);
			}
			new MessageDialogBuilder (owner.activity2)
			.setTitle(resources.getString(StringIds.clearChannelParamsTitle) + "?")
			.setMessage(resources.getString(StringIds.clearChannelParamsMessage, txt.toString()))
			.setPositiveButton(resources.getString(StringIds.confirm), new PatchSelectConfirmClickListener(this, selected))
			.setNegativeButton(resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
			.show();
			
		}
	}

}
