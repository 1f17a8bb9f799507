/*
 * Confirm step of SelectionDialogClickListener3: after closing the overlay it decodes every chosen
 * position into a modulator or master target plus a parameter number and calls clearField on that
 * target, calling markChanged after each one.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class SelectionConfirmClickListener3 implements DialogInterface.OnClickListener {

	final SelectionDialogClickListener3 parent;
	final int[] se;

	SelectionConfirmClickListener3(SelectionDialogClickListener3 parent, int[] se) {this.parent = parent; this.se = se;}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.owner.dismissOverlay();
        for (int j = 0; j < se.length; j++) {

     		// items 0-4 belong to the first sum effect, 5-9 to the second, 10 and up to the master effect
     		int target = se[j] >= 0 && se[j] <= 4 ? 0 : se[j] >= 5 && se[j] <= 9 ? 1 : -1;
     		// Same decoding as the reset variant: 8 clears parameter 4 of modulators[1], 10 clears
     		// parameter 0 of master, and 12 or more fall back to master parameter 0.
     		int parameter = se[j] == 0 || se[j] == 5 ? 0 :
     						se[j] == 1 || se[j] == 6 ? 1 : 
     						se[j] == 2 || se[j] == 7 ? 3 : 
     						se[j] == 3 || se[j] == 8 ? 4 : 
     						se[j] == 4 || se[j] == 9 ? 2 :  
     						se[j] == 10 ? 0 :
     						se[j] == 11 ? 1 : 0;

            (se[j] >= 10 ?
            		parent.owner.audioEngineRef.getCurrentPattern().master :
            		parent.owner.audioEngineRef.getCurrentPattern().modulators[target]).clearField(parameter);
        	parent.owner.audioEngineRef.markChanged();
        }

	}

}
