/*
 * Handles the OK button of the reset-parameters picker on a MixerPage. It reads and consumes
 * owner.effectList; an empty selection closes the info dialog with a toast. Otherwise the chosen
 * labels from p.strings fill a confirmation dialog whose positive button passes this listener and
 * the positions to EffectSelectConfirmClickListener2, which resets the cells on target.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.SendEffect;

import java.util.ArrayList;

class EffectSelectDialogClickListener2 implements DialogInterface.OnClickListener {

	final MixerPage owner;
	final EventBuffer p;
	final Resources resources;
	final SendEffect target;

	EffectSelectDialogClickListener2(MixerPage owner, EventBuffer p, Resources resources, SendEffect target) {this.owner = owner; this.p = p; this.resources = resources;   this.target = target;}
	
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> list = owner.effectList;
		// The field is set to null before use, so one selection drives at most one confirmation; a
		// later item click would need the owner to provide a new list, since those listeners call
		// clear() on it.
		owner.effectList = null;
		if (list.isEmpty()) {
			owner.dismissInfo();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			int[] selected = new int[list.size()];
			for (int i = 0; i< list.size(); i++) selected[i] = list.get(i);
			StringBuffer txt = new StringBuffer();
			for (int i = 0; i < selected.length; i++) {
				// Labels are joined with a leading newline each, so three picks give three
				// separate lines inside the resetParamsMessage text.
				txt.append('\n').append(p.strings[selected[i]]);
			}
			new MessageDialogBuilder (owner.activity2)
			.setTitle(resources.getString(StringIds.resetParamsTitle) + "?")
			.setMessage(resources.getString(StringIds.resetParamsMessage, txt.toString()))
			.setPositiveButton(resources.getString(StringIds.confirm), new EffectSelectConfirmClickListener2(this, selected))
			.setNegativeButton(resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
			.show();
			
		}
	}

}
