/*
 * OK-button handler for the reset picker that works on owner.fxList, the list
 * SelectionItemClickListener22 and SelectionItemClickListener3 fill from checked rows. An empty
 * list closes the overlay with a toast. Otherwise the labels from c fill a reset confirmation
 * whose positive button gives this listener and the positions to SelectionConfirmClickListener2.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class SelectionDialogClickListener2 implements DialogInterface.OnClickListener {

	final MixerPage owner;
	final String[] c;
	final Resources resources;

	SelectionDialogClickListener2(MixerPage owner, String[] c, Resources resources) {this.owner = owner; this.c = c; this.resources = resources;}
	
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> list = owner.fxList;
		// Consuming the field makes the int[] below the carrier of the choice; item listeners call
		// clear() on fxList, so the owner must set it again before the next pick.
		owner.fxList = null;
		if (list.isEmpty()) {
			owner.dismissOverlay();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			int[] selected = new int[list.size()];
			for (int i = 0; i< list.size(); i++) selected[i] = list.get(i);
			StringBuffer txt = new StringBuffer();
			for (int i = 0; i < selected.length; i++) {
				// Position 3 with c holding five labels puts the fourth label on its own line in
				// the message.
				txt.append('\n').append(c[selected[i]]);
			}
			new MessageDialogBuilder (owner.activity2)
			.setTitle(resources.getString(StringIds.resetParamsTitle) + "?")
			.setMessage(resources.getString(StringIds.resetParamsMessage, txt.toString()))
			.setPositiveButton(resources.getString(StringIds.confirm), new SelectionConfirmClickListener2(this, selected))
			.setNegativeButton(resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}

}
