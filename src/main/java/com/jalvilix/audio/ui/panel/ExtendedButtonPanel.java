/*
 * Extends CounterControl's setEnabled so that, after the inherited handling, an EnabledUpdater
 * built on this panel is also posted to extraButton.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomButton;

public class ExtendedButtonPanel extends CounterControl {
	
	public CustomButton extraButton;
	
	public CustomButton alternateButton;
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		extraButton.post(buttonUpdater);
	}
	
	private Runnable buttonUpdater = new EnabledUpdater(this);
}
