/*
 * Shows the synth help text, titled with the engine's current help title, when the view is
 * clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class HelpClickListener22 implements View.OnClickListener {
	HelpClickListener22(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.showHelpMessage(page.audioEngineRef.getHelpTitle(), page.getResources().getString(R.string.synth_help));
	}
	
	final SynthPageBase page;
}
