/*
 * OK-button handler of the mixer parameter picker in PatchEditorActivity. It reads the positions
 * that SelectionItemClickListener4 gathered in owner.volumeItems; with none selected it closes the
 * mixer dialog and shows a toast. Otherwise it lists the chosen labels from c in a confirmation
 * dialog whose positive button hands this listener and the positions to
 * SelectionConfirmClickListener4.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;

import java.util.ArrayList;

class PatchSelectDialogClickListener implements DialogInterface.OnClickListener {

	final PatchEditorActivity owner;
	final String[] c;
	final Resources resources;
	final PatchedVoice[] targets; final NoteGridPart[] targets2; final int index;

	PatchSelectDialogClickListener(PatchEditorActivity owner, String[] c, Resources resources, PatchedVoice[] targets, NoteGridPart[] targets2, int index)
	{this.owner = owner; this.c = c; this.resources = resources; this.targets = targets; this.targets2 = targets2; this.index = index;}
	
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> list = owner.volumeItems;
		// SelectionItemClickListener4 calls clear() on this field, so after it is nulled here the
		// owner has to set a fresh list before the picker runs again; the int[] below keeps this
		// choice.
		owner.volumeItems = null;
		if (list.isEmpty()) {
			owner.dismissMixerDialog();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			int[] selected = new int[list.size()];
			for (int i = 0; i< list.size(); i++) selected[i] = list.get(i);
			StringBuffer txt = new StringBuffer();
			for (int i = 0; i < selected.length; i++) {
				// Positions are indexes into c, the same array whose length bounds
				// SelectionItemClickListener4's scan, so each label lookup stays in range.
				txt.append('\n').append(c[selected[i]]);
			}
			new MessageDialogBuilder (owner.activity2)
			.setTitle(resources.getString(StringIds.clearParamsTitle) + "?")
			.setMessage(resources.getString(StringIds.clearParamsMessage, txt.toString()))
			.setPositiveButton(resources.getString(StringIds.confirm), new SelectionConfirmClickListener4(this, selected))
			.setNegativeButton(resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
			.show();
		}
	}
} // end class
