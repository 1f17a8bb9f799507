package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

/**
 * Confirms resetting the checked parameters to their default step curve after listing their
 * labels.
 */
class SelectionConfirmListener22 implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;
	final String[] labels;
	final Resources resources;
	final int paramIndex;

	SelectionConfirmListener22(final PatchEditorActivity owner, final String[] labels, final Resources resources, final int index) {
		this.owner = owner;
		this.labels = labels;
		this.resources = resources;
		this.paramIndex = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		ArrayList<Integer> selection2 = owner.volumeItems;
		// Selection is consumed here; the field is null until set again.
		owner.volumeItems = null;
		// An empty selection closes the dialog and shows a toast instead of asking.
		if (selection2.isEmpty()) {
			owner.dismissMixerDialog();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			final int[] selection = new int[selection2.size()];
			for (int i = 0; i < selection2.size(); i++) {
				selection[i] = selection2.get(i);
			}
			// Each label goes on its own line of the message.
			final StringBuffer str = new StringBuffer();
			for (int i = 0; i < selection.length; i++) {
				str.append('\n');
				str.append(labels[selection[i]]);
			}
			new MessageDialogBuilder(owner.activity2).setTitle(resources.getString(StringIds.curveDefaultTitle) + "?")
					.setMessage(resources.getString(StringIds.curveDefaultMessage, str.toString()))
					.setPositiveButton(resources.getString(StringIds.confirmLabel), new SelectionApplyListener2(this, selection))
					.setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER).show();
		}
	}
}
