/*
 * Handles the OK button of the effect parameter picker on a MixerPage. It takes the positions
 * collected in owner.effectList and either reports an empty choice or opens a second dialog asking
 * whether to clear those parameters. Confirming that dialog hands this listener and a snapshot of
 * the positions to EffectSelectConfirmClickListener, which reads target and p back through its
 * parent field.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.SendEffect;

import java.util.ArrayList;

class EffectSelectDialogClickListener implements DialogInterface.OnClickListener {

	final MixerPage owner;
	final EventBuffer p;
	final Resources resources;
	final SendEffect target;

	EffectSelectDialogClickListener(MixerPage owner, EventBuffer p, Resources resources, SendEffect target) {this.owner = owner; this.p = p; this.resources = resources;   this.target = target;}
	
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> list = owner.effectList;
		// Nulling the shared field consumes the selection, and the int[] built below carries it to
		// the confirm step; item listeners call clear() on this field, so the owner must set a
		// fresh list before the picker is used again.
		owner.effectList = null;
		if (list.isEmpty()) {
			owner.dismissInfo();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			int[] selected = new int[list.size()];
			for (int i = 0; i< list.size(); i++) selected[i] = list.get(i);
			StringBuffer txt = new StringBuffer();
			for (int i = 0; i < selected.length; i++) {
				// Each label is looked up in p.strings by list position and prefixed with a
				// newline, so positions 0 and 2 with labels A, B, C put A and C on their own lines
				// in the message.
				txt.append('\n').append(p.strings[selected[i]]);
			}
			new MessageDialogBuilder (owner.activity2)
			.setTitle(resources.getString(StringIds.clearParamsTitle) + "?")
			.setMessage(resources.getString(StringIds.clearParamsMessage, txt.toString()))
			.setPositiveButton(resources.getString(StringIds.confirm), new EffectSelectConfirmClickListener(this, selected))
			.setNegativeButton(resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
			.show();
			
		}
	}

}
