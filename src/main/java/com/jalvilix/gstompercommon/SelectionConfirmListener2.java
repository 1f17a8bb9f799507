package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.curve.Curve;

import java.util.ArrayList;

/**
 * Takes the checked rows, lists their labels and asks for confirmation before applying the curve.
 */
class SelectionConfirmListener2 implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;
	final String[] labels;
	final Resources resources;
	final Curve target;
	final int paramIndex;

	SelectionConfirmListener2(final PatchEditorActivity owner, final String[] labels, final Resources resources, final Curve target, final int index) {
		this.owner = owner;
		this.labels = labels;
		this.resources = resources;
		this.target = target;
		this.paramIndex = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		ArrayList<Integer> selection2 = owner.volumeItems;
		// The list is taken and the field cleared, so each selection is used once; a later item
		// click before a new list is set would hit null.
		owner.volumeItems = null;
		// With nothing checked only the dialog closes and a toast shows.
		if (selection2.isEmpty()) {
			owner.dismissMixerDialog();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			// Copied into an int array so the apply listener holds a fixed snapshot.
			final int[] selection = new int[selection2.size()];
			for (int i = 0; i < selection2.size(); i++) {
				selection[i] = selection2.get(i);
			}
			final StringBuffer str = new StringBuffer();
			for (int i = 0; i < selection.length; i++) {
				str.append('\n');
				str.append(labels[selection[i]]);
			}
			new MessageDialogBuilder(owner.activity2).setTitle(resources.getString(StringIds.curveApplyTitle) + "?")
					.setMessage(resources.getString(StringIds.curveApplyMessage, str.toString()))
					.setPositiveButton(resources.getString(StringIds.confirmLabel), new SelectionApplyListener(this, selection))
					.setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER).show();
		}
	}
}
