/*
 * Callback through which WaveformDetailVisualizer reports a position changed by dragging.
 */
package com.jalvilix.audio.view;

public interface OnPositionChangeListener {
	public void onPositionChanged(WaveformDetailVisualizer view, float newValue);
}
