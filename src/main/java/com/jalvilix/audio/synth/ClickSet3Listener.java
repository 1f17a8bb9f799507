/*
 * Passes the fixed value 3 to the panel's setSecondaryValue on each click, whichever view fired
 * it.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickSet3Listener implements View.OnClickListener {
	final ModulationPanel panel;
	ClickSet3Listener(ModulationPanel panel) { this.panel = panel; }
	public void onClick(View v) { panel.setSecondaryValue((byte)3); }
}
