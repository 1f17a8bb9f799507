/*
 * OK-button handler of the mixer parameter picker on a MixerPage. It consumes the positions in
 * owner.effectList, the field that EffectSelectItemClickListener and SelectionItemClickListener2
 * fill, labels them from p.strings, and asks whether to reset those mixer parameters. With an
 * empty selection it closes the info dialog and shows a toast; on confirm,
 * SelectionConfirmClickListener receives this listener and the positions.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class SelectionDialogClickListener implements DialogInterface.OnClickListener {

	final MixerPage owner;
	final EventBuffer p;
	final Resources resources;

	SelectionDialogClickListener(MixerPage owner, EventBuffer p, Resources resources) {this.owner = owner; this.p = p; this.resources = resources;}
	
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> list = owner.effectList;
		// The owner must assign a new list before the item listeners run again, since they call
		// clear() on this field; the int[] below keeps the current choice.
		owner.effectList = null;
		if (list.isEmpty()) {
			owner.dismissInfo();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			int[] selected = new int[list.size()];
			for (int i = 0; i< list.size(); i++) selected[i] = list.get(i);
			StringBuffer txt = new StringBuffer();
			for (int i = 0; i < selected.length; i++) {
				// Each selected position is both the label index here and the p.codes index used
				// by the confirm listener.
				txt.append('\n').append(p.strings[selected[i]]);
			}
			new MessageDialogBuilder (owner.activity2)
			.setTitle(resources.getString(StringIds.resetMixerParamsTitle) + "?")
			.setMessage(resources.getString(StringIds.resetMixerParamsMessage, txt.toString()))
			.setPositiveButton(resources.getString(StringIds.confirm), new SelectionConfirmClickListener(this, selected))
			.setNegativeButton(resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
			.show();
			
		}
	}

}
