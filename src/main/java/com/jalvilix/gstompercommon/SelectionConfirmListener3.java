package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

/**
 * Confirms linking the checked parameters after listing their labels.
 */
class SelectionConfirmListener3 implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;
	final String[] labels;
	final Resources resources;
	final int paramIndex;

	SelectionConfirmListener3(final PatchEditorActivity owner, final String[] labels, final Resources resources, final int index) {
		this.owner = owner;
		this.labels = labels;
		this.resources = resources;
		this.paramIndex = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		ArrayList<Integer> selection2 = owner.volumeItems;
		// Selection is taken once and the field nulled.
		owner.volumeItems = null;
		// Nothing checked gives a toast and closes the dialog.
		if (selection2.isEmpty()) {
			owner.dismissMixerDialog();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			// Fixed copy handed to the link listener.
			final int[] selection = new int[selection2.size()];
			for (int i = 0; i < selection2.size(); i++) {
				selection[i] = selection2.get(i);
			}
			final StringBuffer str = new StringBuffer();
			for (int i = 0; i < selection.length; i++) {
				str.append('\n');
				str.append(labels[selection[i]]);
			}
			new MessageDialogBuilder(owner.activity2).setTitle(resources.getString(StringIds.paramLinkTitle) + "?")
					.setMessage(resources.getString(StringIds.paramLinkMessage, str.toString()))
					.setPositiveButton(resources.getString(StringIds.confirmLabel), new SelectionLinkListener(this, selection))
					.setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER).show();
		}
	}
}
