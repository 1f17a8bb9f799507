/*
 * Dialog click handler whose button press triggers no action.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final StompHost owner;
	
    NoOpClickListener(StompHost owner) {
    	this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
