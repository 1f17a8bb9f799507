/*
 * Click handler of the loop editor's forward button. It advances the voice's loopCount modulo 6
 * and tells the audio engine that the sample range changed. It then rewrites the range label from
 * the engine's current parameter panel. Last, it lets the page show or hide the three detail views
 * and the separator for the engine's mode of this voice. All views are captured at construction,
 * so one instance serves one editor.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.view.WaveformDetailVisualizer;

/**
 * Steps the voice to the next of the six loop modes (0..5, wrapping), tells the engine, and
 * updates the range label and the detail views the same way the loop editor sets them up.
 */
class NextLoopModeClickListener implements View.OnClickListener {
	NextLoopModeClickListener(final SynthPageBase synthPage, final VoiceParameters model, final DynamicTextView rangeLabel, final WaveformDetailVisualizer view1, final WaveformDetailVisualizer view2, final WaveformDetailVisualizer view3, final View separator) {
		this.page = synthPage;
		this.model = model;
		this.rangeLabel = rangeLabel;
		this.view1 = view1;
		this.view2 = view2;
		this.view3 = view3;
		this.separator = separator;
	}

	@Override
	public void onClick(final View v) {
		// Wraps forward: 5 becomes (5 + 1) % 6 = 0.
		model.loopCount = (model.loopCount + 1) % 6;
		page.audioEngineRef.onSampleRangeChanged();
		final ParameterPanel currentPanel = page.audioEngineRef.controls;
		// With no panel open the label keeps its old text, while the detail views below are still
		// updated.
		if (currentPanel != null) {
			rangeLabel.setText(currentPanel.samplePanel.getText(model.loopCount, model.startOffset));
		}
		page.setVisualizerVisibility(page.audioEngineRef.getMode(model), view1, view2, view3, separator);
	}

	final SynthPageBase page;
	final VoiceParameters model;
	final DynamicTextView rangeLabel;
	final WaveformDetailVisualizer view1;
	final WaveformDetailVisualizer view2;
	final WaveformDetailVisualizer view3;
	final View separator;
}
