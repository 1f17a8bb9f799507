/*
 * Passes the fixed value 8 to the panel's setSecondaryValue on each click, whichever view fired
 * it.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickSet8Listener implements View.OnClickListener {
	final ModulationPanel panel;
	ClickSet8Listener(ModulationPanel panel) { this.panel = panel; }
	public void onClick(View v) { panel.setSecondaryValue((byte)8); }
}
