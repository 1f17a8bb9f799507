/*
 * Positive-button handler that closes the send dialog and then, for each chosen list position,
 * picks a voice of the linked object and one of its parameter indices. It calls fillFromDefaults
 * on that voice for that index. The two switches split the ten positions into two voices of five,
 * and the second switch reorders the last three indices.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class StringParamApply implements DialogInterface.OnClickListener {
	final StringParamConfirm confirm;
	final int[] paramArray;

	StringParamApply(
			final StringParamConfirm confirm, 
			final int[] paramArray) {
		this.confirm = confirm;
		this.paramArray = paramArray;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		confirm.panel.dismissSendDialog();
		
		for (int i = 0; i < paramArray.length; i++) {
			final int item = paramArray[i];
			int v;
			
			// positions 0-4 belong to the first voice, 5-9 to the second
			switch(item) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				v = 0;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				v = 1;
				break;
			default:
				v = -1;
				break;
			}
			
			int f;
			
			// maps the list position to the voice's parameter index
			switch(item) {
			case 0:
			case 5:
				f = 0;
				break;
			case 1:
			case 6:
				f = 1;
				break;
			case 2:
			case 7:
				f = 3;
				break;
			case 3:
			case 8:
				f = 4;
				break;
			case 4:
			case 9:
				f = 2;
				break;
			default:
				f = 0;
				break;
			}
			
			// Position 7 gives v = 1 and f = 3, so voices[1] fills parameter 3 from defaults.
			// Position 4 gives v = 0 and f = 2. The engine is marked dirty after each position.
			confirm.link.voices[v].fillFromDefaults(f);
			confirm.panel.audioEngineRef.markDirty();
		}
	}
}
