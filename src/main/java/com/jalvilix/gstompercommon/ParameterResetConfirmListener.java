/*
 * Runs the reset after the user confirms. Each selected index is split into a target row and one
 * of three parameters, the cells for that parameter in the matching grid are reset, and the
 * engine's controls are refreshed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepGrid;

class ParameterResetConfirmListener implements DialogInterface.OnClickListener {
	private final ParameterResetListener parent;
	private final int[] sel;

	ParameterResetConfirmListener(ParameterResetListener parent, int[] sel) {
		this.parent = parent;
		this.sel = sel;
	}

	@Override
	public void onClick(DialogInterface dialog2, int whichButton2) {
		parent.screen.dismissMixerDialog();
		for (int k = 0; k < sel.length; k++) {
			int paramId = -1;
			// Each row has three entries, so index 7 gives x=2, y=1: the second parameter of row
			// 2.
			int x = sel[k] / 3, y = sel[k] % 3;
			StepGrid c = null;

			// In the paused state the target is always a channel, and in the active state always a
			// lane; otherwise the value of x decides.
			if (DeviceCapabilities.isStatePaused()) {
				c = parent.channels[x];
				switch (y) {
				case 0:
					paramId = 27;
					break;
				case 1:
					paramId = 2;
					break;
				case 2:
					paramId = 9;
					break;
				}
			} else if (DeviceCapabilities.isStateActive()) {
				c = parent.lanes[x];
				switch (y) {
				case 0:
					paramId = 1;
					break;
				case 1:
					paramId = 2;
					break;
				case 2:
					paramId = 3;
					break;
				}
			} else {
				// indices past the channel tracks address the note grid lanes
				if (x > parent.trackCount - 1) {
					// With trackCount 4, x=5 addresses lanes[1].
					final int laneIndex = x - parent.trackCount;
					c = parent.lanes[laneIndex];
					switch (y) {
					case 0:
						paramId = 1;
						break;
					case 1:
						paramId = 2;
						break;
					case 2:
						paramId = 3;
						break;
					}
				}
				else {
					c = parent.channels[x];
					switch (y) {
					case 0:
						paramId = 27;
						break;
					case 1:
						paramId = 2;
						break;
					case 2:
						paramId = 9;
						break;
					}
				}
			}
			// The refresh runs after each reset, not once at the end.
			c.resetCells(paramId);
			parent.screen.audioEngineRef.refreshControls();
		}

	}

}
