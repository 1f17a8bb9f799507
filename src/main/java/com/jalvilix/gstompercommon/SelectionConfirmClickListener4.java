package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepGrid;

/**
 * Applies defaults to each selected cell. A selection index packs three columns per row: index 7
 * is row 2, column 1.
 */
class SelectionConfirmClickListener4 implements DialogInterface.OnClickListener {
	final PatchSelectDialogClickListener owner;
	final int[] indices;

	SelectionConfirmClickListener4(final PatchSelectDialogClickListener owner, final int[] indices) {
		this.owner = owner;
		this.indices = indices;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichjbutton) {
		owner.owner.dismissMixerDialog();
		StepGrid target;
		for (int i = 0; i < indices.length; i++) {
			final int val = indices[i];
			final int col = val % 3;
			final int row = val / 3;
			int ix = -1;
			// In the paused state every row indexes targets, in the active state every row indexes
			// targets2, otherwise rows below owner.index go to targets and the rest to targets2.
			if (DeviceCapabilities.isStatePaused()) {
				final int t = row;
				target = owner.targets[t];
				switch (col) {
				case 0:
					ix = 27;
					break;
				case 1:
					ix = 2;
					break;
				case 2:
					ix = 9;
					break;
				}
			} else if (DeviceCapabilities.isStateActive()) {
				target = owner.targets2[row];
				switch (col) {
				case 0:
					ix = 1;
					break;
				case 1:
					ix = 2;
					break;
				case 2:
					ix = 3;
					break;
				}
			} else {
				if (row > (owner.index - 1)) {
					// With owner.index 4, row 5 becomes targets2[1].
					final int index3 = row - owner.index;
					final int t = index3;
					target = owner.targets2[t];
					switch (col) {
					case 0:
						ix = 1;
						break;
					case 1:
						ix = 2;
						break;
					case 2:
						ix = 3;
						break;
					}
				} else {
					final int t = row;
					target = owner.targets[t];
					switch (col) {
					case 0:
						ix = 27;
						break;
					case 1:
						ix = 2;
						break;
					case 2:
						ix = 9;
						break;
					}
				}
			}
			// ix stays -1 only if col is outside 0 to 2, which val % 3 cannot give for
			// non-negative indices.
			target.fillFromDefaults(ix);
			owner.owner.audioEngineRef.markDirty();
		}
	}
}
