/*
 * Tick listener that advances the panel's record counter once for each tick it receives.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class ParamChangeCallback implements TickListener {
	final ModulationPanel panel;
	ParamChangeCallback(ModulationPanel panel) { this.panel = panel; }
	@Override
	public void onTick() {
		panel.advanceRecordCounter();
	}
}
