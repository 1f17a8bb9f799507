/*
 * Builds a new dialog through the owner's createFxChainDialog and shows it on each click.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowPromptClickListener implements View.OnClickListener {
	
	ShowPromptClickListener(MixerScreenBase s) {
		owner = s;
	}
	
	final MixerScreenBase owner;
					
	@Override
	public void onClick(View v) {
		owner.createFxChainDialog().show();
	}
}
