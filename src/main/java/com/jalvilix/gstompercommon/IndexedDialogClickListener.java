package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Maps the chosen entry to a track or bus and opens its mute or solo dialog.
 */
class IndexedDialogClickListener implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;
	final int offset;
	final boolean flag;

	IndexedDialogClickListener(final PatchEditorActivity owner, final int offset, final boolean flag) {
		this.owner = owner;
		this.offset = offset;
		this.flag = flag;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		int index2 = -1;
		int index3 = -1;
		if (DeviceCapabilities.isStatePaused()) {
			index2 = whichButton;
		} else if (DeviceCapabilities.isStateActive()) {
			index3 = whichButton;
		} else {
			// Entries at or above offset are buses: with offset 4, entry 6 is bus 2.
			if (whichButton > (offset - 1)) {
				index3 = whichButton - offset;
			} else {
				index2 = whichButton;
			}
		}
		// Only one of the two indices is ever set; track wins when it is.
		if (index2 != -1) {
			// flag picks mute; otherwise solo.
			if (flag) {
				owner.createTrackMuteDialog(index2).show();
			} else {
				owner.createTrackSoloDialog(index2).show();
			}
		} else {
			if (index3 != -1) {
				if (flag) {
					owner.createBusMuteDialog(index3).show();
				} else {
					owner.createBusSoloDialog(index3).show();
				}
			}
		}
	}
}
