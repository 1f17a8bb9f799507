package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.curve.Curve;

import java.util.ArrayList;

/**
 * Confirms applying the curve to the checked parameters, listing their names from
 * paramList.strings.
 */
class MultiSelectConfirmListener implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;
	final EventBuffer paramList;
	final Resources resources;
	final boolean flag;
	final int index;
	final Curve target;

	MultiSelectConfirmListener(final PatchEditorActivity owner, final EventBuffer paramList, final Resources resources, final boolean flag, final int index, final Curve target) {
		this.owner = owner;
		this.paramList = paramList;
		this.resources = resources;
		this.flag = flag;
		this.index = index;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		ArrayList<Integer> selection2 = owner.eqParamItems;
		// Taken once and nulled so the selection cannot be reused.
		owner.eqParamItems = null;
		// Nothing checked gives a toast and closes the insert dialog.
		if (selection2.isEmpty()) {
			owner.dismissInsertDialog();
			Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
		} else {
			// Copied so the apply listener holds a fixed list.
			final int[] selection = new int[selection2.size()];
			for (int i = 0; i < selection2.size(); i++) {
				selection[i] = selection2.get(i);
			}
			// Names are listed one per line.
			final StringBuffer str = new StringBuffer();
			for (int i = 0; i < selection.length; i++) {
				str.append('\n');
				str.append(paramList.strings[selection[i]]);
			}
			new MessageDialogBuilder(owner.activity2).setTitle(resources.getString(StringIds.curveApplyTitle) + "?")
					.setMessage(resources.getString(StringIds.curveApplyMessage, str.toString()))
					.setPositiveButton(resources.getString(StringIds.confirmLabel), new MultiSelectApplyListener(this, selection))
					.setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER).show();
		}
	}
}
