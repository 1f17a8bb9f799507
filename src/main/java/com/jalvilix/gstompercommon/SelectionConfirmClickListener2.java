/*
 * Confirm step of SelectionDialogClickListener2: it closes the owner's overlay, then for each
 * chosen position picks a modulator or the master of the current pattern and calls resetCells with
 * a derived parameter number, marking the engine changed each time.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class SelectionConfirmClickListener2 implements DialogInterface.OnClickListener {

	final SelectionDialogClickListener2 parent;
	final int[] se;

	SelectionConfirmClickListener2(SelectionDialogClickListener2 parent, int[] se) {this.parent = parent; this.se = se;}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.owner.dismissOverlay();
        for (int j = 0; j < se.length; j++) {

     		// items 0-4 belong to the first sum effect, 5-9 to the second, 10 and up to the master effect
     		int target = se[j] >= 0 && se[j] <= 4 ? 0 : se[j] >= 5 && se[j] <= 9 ? 1 : -1;
     		// Positions 0-4 and 5-9 map to parameters 0, 1, 3, 4, 2, so 7 resets parameter 3 of
     		// modulators[1] and 11 resets parameter 1 of master.
     		int parameter = se[j] == 0 || se[j] == 5 ? 0 :
     						se[j] == 1 || se[j] == 6 ? 1 : 
     						se[j] == 2 || se[j] == 7 ? 3 : 
     						se[j] == 3 || se[j] == 8 ? 4 : 
     						se[j] == 4 || se[j] == 9 ? 2 :  
     						se[j] == 10 ? 0 :
     						se[j] == 11 ? 1 : 0;

            (se[j] >= 10 ?
            		parent.owner.audioEngineRef.getCurrentPattern().master :
            		parent.owner.audioEngineRef.getCurrentPattern().modulators[target]).resetCells(parameter);
        	parent.owner.audioEngineRef.markChanged();
        }

	}

}
