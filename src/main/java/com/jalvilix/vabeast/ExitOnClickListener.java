/*
 * Dialog button listener that finishes the init activity reached through its handler, whichever
 * button was pressed.
 */
package com.jalvilix.vabeast;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {

	final InitHandler handler;

	
	ExitOnClickListener(InitHandler initHandler) {

		handler = initHandler;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {

		handler.init.finish();
	}
}
