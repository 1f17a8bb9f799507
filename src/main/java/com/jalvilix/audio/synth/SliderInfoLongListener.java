/*
 * A long press recentres a vertical slider at half its maximum and refreshes the modulation rows.
 * It then sets a tooltip formatted by the current effect processor of the pattern's modulator at
 * the stored index.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;

class SliderInfoLongListener implements View.OnLongClickListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	final int index;
	SliderInfoLongListener(ModulationPanel panel, VerticalSeekBar slider, int index) { this.panel = panel; this.slider = slider; this.index = index; }
	public boolean onLongClick(View v) {
		int max = slider.getMax();
		int value = max / 2;
		slider.refreshThumb().onProgressChanged(slider, value, true);
		panel.refreshModRows();
		// When flagsB is set at the same index, formatSecondaryValue is used instead of
		// formatValue.
		boolean osc = panel.flagsB[index];
		Effect effect = panel.getCurrentPattern().modulators[index].efxHost.getCurrentProcessor();
		// With no current processor, the tooltip keeps its previous text.
		if (effect != null) {
			String info = osc ? effect.formatSecondaryValue(value) : effect.formatValue(value);
			slider.setTooltipText(info);
		}
		return true;
	}
}
