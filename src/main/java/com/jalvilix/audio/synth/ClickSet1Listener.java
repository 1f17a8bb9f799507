/*
 * Passes the fixed value 1 to the panel's setSecondaryValue on each click, whichever view fired
 * it.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickSet1Listener implements View.OnClickListener {
	final ModulationPanel panel;
	ClickSet1Listener(ModulationPanel panel) { this.panel = panel; }
	public void onClick(View v) { panel.setSecondaryValue((byte)1); }
}
