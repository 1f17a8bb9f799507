/*
 * Dialog button listener used by the init error dialog; any button finishes the init activity held
 * by the handler.
 */
package com.jalvilix.vabeast;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final InitHandler handler;
	
	
	FinishOnClickListener(InitHandler initHandler) {

		handler = initHandler;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		handler.init.finish();
	}	
}
