/*
 * A long press moves the slider to 0 through its thumb listener as a user change and calls
 * updateControls(false). It then sets the tooltip to 0 and returns true to consume the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class SliderLongClearListener implements View.OnLongClickListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	SliderLongClearListener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public boolean onLongClick(View v) {
		slider.refreshThumb().onProgressChanged(slider, 0, true);
		panel.updateControls(false);
		slider.setTooltipText(String.valueOf(0));
		return true;
	}
}
